package net.obletor.android.json.converter;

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
    // No toString is applied, so a JSON number stays a Number.
    return value;
  }

}
