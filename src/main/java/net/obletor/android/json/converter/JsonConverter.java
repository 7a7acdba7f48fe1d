/*
 * Contract: canConvert selects a converter, then marshal writes or unmarshal reads.
 */
package net.obletor.android.json.converter;

public interface JsonConverter {

  public boolean canConvert(Class<?> clazz);

  public Object marshal(Object value);

  public Object unmarshal(Class<?> cls, Object value);
}
