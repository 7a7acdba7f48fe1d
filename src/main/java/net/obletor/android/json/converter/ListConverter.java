/*
 * Converts Lists of beans by grouping them into JSON arrays keyed by each item's entity name.
 * Items go through JsonStream, and the element class for unmarshal comes from the type arguments
 * given by setType.
 */
package net.obletor.android.json.converter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obletor.android.json.JsonStream;
import net.obletor.android.json.annotation.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * java.util.List用コンバータ
 * @see BeanConverter
 */
public class ListConverter extends CollectionConverter {

  @Override
  public boolean canConvert(Class<?> clazz) {
    // 自身から継承されているものはすべて対象とする
    return List.class.isAssignableFrom(clazz);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object marshal(Object bean) {
    List<?> collection = (List<?>) bean;
    Iterator<?> i = collection.iterator();
    JSONObject json = new JSONObject();
    try {
      while (i.hasNext()) {
        Object item = i.next();
        // Each item gets its own root name, so items of two classes land under two keys, e.g. Foo,
        // Foo, Bar give {"foo":[{},{}],"bar":[{}]} when those are their entity names.
        JsonStream stream = new JsonStream();
        String rootName = stream.getRootName(item.getClass());
        JSONArray ary = json.optJSONArray(rootName);
        if (ary == null) {
          ary = new JSONArray();
        }
        ary.put(stream.getFieldJson(item));
        json.put(rootName, ary);
      }
      return json;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    try {
      // The value must be a JSONObject; anything else makes the cast throw and null is returned.
      JSONObject jsonObj = (JSONObject) value;
      // types[0] must be a Class set through setType. A wildcard or a missing type argument
      // throws, and null is returned.
      Class<?> itemClass = (Class<?>) types[0];
      String name = this.getRootName(itemClass);
      JSONArray ary = jsonObj.optJSONArray(name);
      List list = null;
      // インタフェースの場合はArrayList、それ以外は指定クラスを生成する
      if (ary != null && ary.length() != 0) {
        if (cls.isInterface()) {
          list = new ArrayList();
        } else {
          list = (List) cls.newInstance();
        }
        for (int i = 0; i < ary.length(); i++) {
          JSONObject typeJson = new JSONObject();
          // Each element is wrapped again under the entity name so that JsonStream.unmarshal finds
          // it as the root object.
          typeJson.put(name, ary.getJSONObject(i));
          JsonStream js = new JsonStream();
          Object val = js.unmarshal(itemClass, typeJson);
          list.add(val);
        }
      }
      return list;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * JsonEntityのNameを取得する（未指定時はクラス名）
   * @param beanCls Class<?>
   * @return JsonEntityのName
   */
  public String getRootName(Class<?> beanCls) {
    JsonEntity entity = beanCls.getAnnotation(JsonEntity.class);
    // Falls back to the fully qualified class name, e.g. p.Foo for class Foo in package p.
    return entity == null ? beanCls.getName() : entity.name();
  }

}
