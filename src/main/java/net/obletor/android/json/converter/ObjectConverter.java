/*
 * Pass-through converter for every non-primitive class, so JSON values such as a JSONObject reach
 * the field unchanged.
 */
package net.obletor.android.json.converter;

/**
 * Object用コンバータ
 * @see BeanConverter
 */
public class ObjectConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    // 自身から継承されているものはすべて対象とする
    return Object.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    return bean;
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    return value;
  }
}
