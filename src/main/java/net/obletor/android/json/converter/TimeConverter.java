/*
 * Converts java.sql.Time by way of DateTime: marshal builds a DateTime from the epoch milliseconds
 * and returns toTime's result.
 */
package net.obletor.android.json.converter;

import java.sql.Time;

import net.obletor.android.time.DateTime;

/**
 * java.sql.Time用コンバータ<br>
 * util.Dateやcalendarはサポート対象外とする
 * @see BeanConverter
 */
public class TimeConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    return java.sql.Time.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    java.sql.Time src = (java.sql.Time) bean;
    DateTime dt = new DateTime(src.getTime());
    return dt.toTime();
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    // String.valueOf turns null into "null"; a null parse result yields null rather than a Time.
    DateTime dt = DateTime.parseTime(String.valueOf(value));
    return dt == null ? null : dt.toTime();
  }

}
