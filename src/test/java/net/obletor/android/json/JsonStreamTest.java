/*
 * Checks that JsonStream turns annotated beans into JSON and back. A bean is written as an object
 * wrapped under its entity name, such as {"order":{...}}, with fields named by JsonProperty.
 * JsonIgnore keeps a field out of both output and input. The tests cover a round trip of numbers,
 * booleans, SQL date and time types and a nested list; an array that becomes a List; and values
 * converted to the field's type.
 */
package net.obletor.android.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import net.obletor.android.json.annotation.JsonEntity;
import net.obletor.android.json.annotation.JsonIgnore;
import net.obletor.android.json.annotation.JsonProperty;
import net.obletor.android.json.converter.NumberConverter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStreamTest {

  @JsonEntity(name = "item")
  public static class Item {
    @JsonProperty(name = "code") String code;
  }

  @JsonEntity(name = "order")
  public static class Order {
    @JsonProperty(name = "name") String name;
    @JsonProperty(name = "qty") Integer qty;
    @JsonProperty(name = "price") BigDecimal price;
    @JsonProperty(name = "paid") Boolean paid;
    @JsonProperty(name = "day") Date day;
    @JsonProperty(name = "at") Time at;
    @JsonProperty(name = "stamp") Timestamp stamp;
    @JsonProperty(name = "items") List<Item> items;
    /**
     * Carries JsonProperty but is still neither written nor read, as the assertions on memo show.
     */
    @JsonIgnore @JsonProperty(name = "memo") String memo;
  }

  @JsonEntity(name = "rec")
  public static class Rec {
    @JsonProperty(name = "code") String code;
    /**
     * Starts at 5 so the test can see that a key missing from the JSON leaves the field alone.
     */
    @JsonProperty(name = "count") int count = 5;
  }

  /**
   * Fills every field, the ignored memo too, so the test can show that it is dropped.
   */
  private static Order order(String name) {
    Order o = new Order();
    o.name = name;
    o.qty = 3;
    o.price = new BigDecimal("12.50");
    o.paid = true;
    o.day = Date.valueOf("2024-05-06");
    o.at = Time.valueOf("08:30:15");
    o.stamp = Timestamp.valueOf("2024-05-06 14:20:05.123");
    o.memo = "备注";
    Item a = new Item(), b = new Item();
    a.code = "A1";
    b.code = "B2";
    o.items = Arrays.asList(a, b);
    return o;
  }

  @Test
  public void beanRoundTripsThroughJson() throws Exception {
    JsonStream stream = new JsonStream();
    String json = (String) stream.marshal(order("张三"));
    JSONObject props = new JSONObject(json).getJSONObject("order");
    // SQL Date and Time are written as text, the same strings their valueOf calls took.
    assertEquals("08:30:15", props.get("at"));
    assertEquals("2024-05-06", props.get("day"));
    assertFalse(props.has("memo"));

    Order back = (Order) stream.unmarshal(Order.class, json);
    assertEquals("张三", back.name);
    assertEquals(Integer.valueOf(3), back.qty);
    // BigDecimal.equals compares scale as well, so the price must come back as 12.50, not 12.5.
    assertEquals(new BigDecimal("12.50"), back.price);
    assertEquals(Boolean.TRUE, back.paid);
    assertEquals(Date.valueOf("2024-05-06"), back.day);
    assertEquals(Time.valueOf("08:30:15"), back.at);
    assertEquals(Timestamp.valueOf("2024-05-06 14:20:05.123"), back.stamp);
    assertEquals("B2", back.items.get(1).code);
    assertNull(back.memo);
    // Marshalling the result again must give identical text, so the output order and format are
    // stable.
    assertEquals(json, stream.marshal(back));
  }

  @Test
  public void arrayOfBeansUnmarshalsToList() throws Exception {
    JsonStream stream = new JsonStream();
    // The array elements are the marshalled texts themselves.
    JSONArray ary = new JSONArray().put(stream.marshal(order("甲"))).put(stream.marshal(order("乙")));
    List<?> list = (List<?>) stream.unmarshal(Order.class, ary);
    assertEquals(2, list.size());
    assertEquals("乙", ((Order) list.get(1)).name);
  }

  @Test
  public void valuesTakeTheFieldTypeAndAbsentPrimitivesStay() throws Exception {
    // The JSON number 42 becomes the String "42"; count is absent and keeps 5.
    Rec rec = (Rec) new JsonStream().unmarshal(Rec.class, "{\"rec\":{\"code\":42}}");
    assertEquals("42", rec.code);
    assertEquals(5, rec.count);
    // A null converted to Long gives 0, not null.
    assertEquals(Long.valueOf(0), new NumberConverter().unmarshal(Long.class, null));
  }
}
