/*
 * Converts java.sql.Timestamp by way of DateTime: marshal returns the text of a DateTime built
 * from the epoch milliseconds.
 */
package net.obletor.android.json.converter;

import java.sql.Timestamp;

import net.obletor.android.time.DateTime;

/**
 * java.sql.Timestamp用コンバータ<br>
 * java.util.DateやCalendarはサポート外とする
 * @see BeanConverter
 */
public class DateTimeConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    return Timestamp.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    Timestamp src = (Timestamp) bean;
    DateTime dt = new DateTime(src.getTime());
    return dt.toString();
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    // String.valueOf turns null into "null"; a null parse result yields null rather than a
    // Timestamp.
    DateTime dt = DateTime.parseDateTime(String.valueOf(value));
    return dt == null ? null : dt.toTimestamp();
  }

}
