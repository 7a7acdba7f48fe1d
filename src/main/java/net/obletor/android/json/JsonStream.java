package net.obletor.android.json;

import net.obletor.android.json.converter.BeanConverter;
import net.obletor.android.json.converter.BooleanConverter;
import net.obletor.android.json.converter.DateConverter;
import net.obletor.android.json.converter.DateTimeConverter;
import net.obletor.android.json.converter.ListConverter;
import net.obletor.android.json.converter.NumberConverter;
import net.obletor.android.json.converter.ObjectConverter;
import net.obletor.android.json.converter.StringConverter;
import net.obletor.android.json.converter.TimeConverter;

/**
 * Bean <-> JSON entry point: a BeanConverter with the stock converters registered.
 */
public class JsonStream extends BeanConverter {

  public JsonStream() {
    // the broad ObjectConverter first, so the specific ones registered later take priority
    registerConverter(new ObjectConverter());
    registerConverter(new StringConverter());
    registerConverter(new NumberConverter());
    registerConverter(new BooleanConverter());
    registerConverter(new DateConverter());
    registerConverter(new TimeConverter());
    registerConverter(new DateTimeConverter());
    registerConverter(new ListConverter());
  }
}
