/*
 * Holds generic type arguments that setType must supply before a subclass unmarshals.
 */
package net.obletor.android.json.converter;

import java.lang.reflect.Type;

public abstract class CollectionConverter implements JsonConverter {

  protected Type[] types;


  public void setType(Type[] types) {
    this.types = types;
  }
}
