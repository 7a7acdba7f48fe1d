/*
 * Converts Number values: marshal returns decimal text, and unmarshal parses text into the exact
 * class asked for.
 */
package net.obletor.android.json.converter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Number型コンバータ
 * @see BeanConverter
 */
public class NumberConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    // 自身から継承されているものはすべて対象とする
    return Number.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    return String.valueOf(bean);
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    Number number = null;
    if (value == null) {
      // Null becomes 0 of the type cls asks for.
      number = (Number) unmarshal(cls, "0");
    } else {
      String text = value.toString();
      try {
        // Only these six exact classes are handled. Any other class, such as Short, and any text
        // that fails to parse both give null; "null" text fails this way too.
        if (cls == BigDecimal.class) {
          number = new BigDecimal(text);
        } else if (cls == Integer.class) {
          number = new Integer(text);
        } else if (cls == Long.class) {
          number = new Long(text);
        } else if (cls == Double.class) {
          number = new Double(text);
        } else if (cls == Float.class) {
          number = new Float(text);
        } else if(cls == BigInteger.class){
          number = new BigInteger(text);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return number;
  }

}
