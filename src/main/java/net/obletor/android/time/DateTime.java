/*
 * Wraps a millisecond instant and turns it into text, or into java.sql types, using three fixed
 * patterns. The static parse methods turn text back into a DateTime and return null when the text
 * does not fit. Formatting and parsing use the default time zone.
 */
package net.obletor.android.time;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A point in time (ms) with the text forms the JSON converters use.
 */
public class DateTime {

  private static final String DATE = "yyyy-MM-dd";
  private static final String TIME = "HH:mm:ss";
  private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

  /**
   * Milliseconds since the epoch; the field is final, so every view of one DateTime shows the same
   * instant.
   */
  private final long millis;

  public DateTime(long millis) {
    this.millis = millis;
  }

  /** yyyy-MM-dd */
  public String toDate() {
    // A new SimpleDateFormat is built on each call, so no formatter is shared between calls.
    return new SimpleDateFormat(DATE).format(millis);
  }

  public Time toTime() {
    return new Time(millis);
  }

  public java.sql.Date toSqlDate() {
    return new java.sql.Date(millis);
  }

  public Timestamp toTimestamp() {
    return new Timestamp(millis);
  }

  /** yyyy-MM-dd HH:mm:ss.SSS */
  @Override
  public String toString() {
    return new SimpleDateFormat(DATE_TIME).format(millis);
  }

  public static DateTime parseDate(String text) {
    return parse(DATE, text);
  }

  public static DateTime parseTime(String text) {
    // The result falls on the epoch day, because the pattern has no date fields.
    return parse(TIME, text);
  }

  public static DateTime parseDateTime(String text) {
    return parse(DATE_TIME, text);
  }

  /** null when the text does not fit the pattern */
  private static DateTime parse(String pattern, String text) {
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    // Strict parsing, so an out-of-range field such as month 13 fails instead of rolling over into
    // the next year.
    f.setLenient(false);
    try {
      // DateFormat.parse(String) reads from the start of the text and ignores any trailing text
      // after the pattern matches.
      return new DateTime(f.parse(text).getTime());
    } catch (ParseException e) {
      return null;
    }
  }
}
