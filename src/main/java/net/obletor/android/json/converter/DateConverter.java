/*
 * Converts java.sql.Date by way of DateTime: marshal builds a DateTime from the epoch milliseconds
 * and returns toDate's result.
 */
package net.obletor.android.json.converter;

import java.sql.Date;

import net.obletor.android.time.DateTime;

/**
 * java.sql.Date用コンバータ<br>
 * util.Dateやcalendarはサポート対象外とする。
 * @see BeanConverter
 */
public class DateConverter implements JsonConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    return java.sql.Date.class.isAssignableFrom(clazz);
  }

  @Override
  public Object marshal(Object bean) {
    java.sql.Date src = (java.sql.Date) bean;
    DateTime dt = new DateTime(src.getTime());
    return dt.toDate();
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    // String.valueOf turns null into "null"; a null parse result gives a null field value.
    DateTime dt = DateTime.parseDate(String.valueOf(value));
    return dt == null ? null : dt.toSqlDate();
  }

}
