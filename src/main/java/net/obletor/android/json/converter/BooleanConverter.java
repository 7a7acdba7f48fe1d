/*
 * Passes Boolean values through on marshal and parses text on unmarshal, where only "true" in any
 * case gives true.
 */
package net.obletor.android.json.converter;

public class BooleanConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    return Boolean.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    return bean;
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    return new Boolean(String.valueOf(value));
  }

}
