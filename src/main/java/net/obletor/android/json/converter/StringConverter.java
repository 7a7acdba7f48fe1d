package net.obletor.android.json.converter;

import org.json.JSONObject;

/**
 * 文字列用コンバータ
 * @see BeanConverter
 */
public class StringConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    // 自身から継承されているものはすべて対象とする
    return String.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    // Passed through unchanged; JSONObject does its own quoting.
    return bean;
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    // A JSON number is stored as its text; null and JSON null give null.
    return JSONObject.NULL.equals(value) ? null : value.toString();
  }

}
