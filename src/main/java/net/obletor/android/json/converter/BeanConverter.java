/*
 * Maps annotated beans to and from org.json objects by reflection. marshal wraps getFieldJson's
 * result under the bean's @JsonEntity name. unmarshal creates the bean and fills each property
 * field through the converter chosen for that field's declared type. Converters come from the
 * shared converterSet, and a CollectionConverter is handed the field's type arguments just before
 * it unmarshals.
 */
package net.obletor.android.json.converter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obletor.android.json.annotation.JsonEntity;
import net.obletor.android.json.annotation.JsonIgnore;
import net.obletor.android.json.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanConverter implements JsonConverter {

  /**
   * Searched from the front, so the first entry whose canConvert accepts a class wins.
   */
  protected List<JsonConverter> converterSet = new ArrayList<JsonConverter>();

  /**
   * Inserting at index 0 gives the latest registration priority; registering ObjectConverter first
   * keeps it last, as the fallback for any non-primitive class.
   */
  public void registerConverter(JsonConverter c) {
    this.converterSet.add(0, c);
  }

  /**
   * Fieldを取得
   * @param cls Class
   * @param dstList List<Field>
   */
  protected void getFieldForClass(Class<?> cls, List<Field> dstList) {
    // Recursion stops at Object, so for B extends A, B's declared fields are added before A's.
    if (cls != Object.class) {
      Field[] fields = cls.getDeclaredFields();
      for (Field f : fields) {
        dstList.add(f);
      }
      getFieldForClass(cls.getSuperclass(), dstList);
    }
  }

  /**
   * Always true, so inside a converter list this entry accepts every class.
   */
  @Override
  public boolean canConvert(Class<?> clazz) {
    // とりあえず最終なので、全部対象
    return true;
  }

  @Override
  public Object marshal(Object bean) {
    String json = null;
    try {
      JSONObject root = new JSONObject();
      // getRootName yields null without @JsonEntity; any exception while building the JSON is
      // printed and marshal returns null.
      String rootName = this.getRootName(bean.getClass());
      root.put(rootName, this.getFieldJson(bean));
      json = root.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }

  public Object getFieldJson(Object bean) throws Exception {
    Class<?> beanCls = bean.getClass();
    JSONObject paramJson = new JSONObject();
    List<Field> param = new ArrayList<Field>();
    getFieldForClass(beanCls, param);
    for (Field field : param) {
      // static、または@JsonIgnoreな項目は無視。
      if (Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      JsonIgnore ignore = field.getAnnotation(JsonIgnore.class);
      if (ignore == null) {
        JsonProperty fieldProperty = field.getAnnotation(JsonProperty.class);
        if (fieldProperty != null) {
          field.setAccessible(true);
          Object val = field.get(bean);
          // 値なければなにも出力しない
          if (val != null) {
            // 値があれば出力
            String fieldName = fieldProperty.name();
            // converterChild gives null when no converter accepts the value's class, and
            // org.json's put with null removes the key.
            paramJson.put(fieldName, this.converterChild(val));
          }
        }
      }
    }
    return paramJson;
  }

  public String getRootName(Class<?> beanCls) {
    JsonEntity entity = beanCls.getAnnotation(JsonEntity.class);
    return entity == null ? null : entity.name();
  }

  /**
   * Uses the value's runtime class, unlike getConverter, which uses the field's declared type.
   */
  private Object converterChild(Object src) {
    Object result = null;
    JsonConverter converter;
    for (final Iterator<JsonConverter> iter = converterSet.iterator(); iter.hasNext(); ) {
      converter = iter.next();
      if (converter.canConvert(src.getClass())) {
        result = converter.marshal(src);
        break;
      }
    }
    return result;
  }

  /**
   * With the converters shown, none accepts a primitive type such as int, so primitive fields are
   * never filled.
   */
  private JsonConverter getConverter(Class<?> dstClass) {
    JsonConverter result = null;
    JsonConverter converter;
    for (final Iterator<JsonConverter> iter = converterSet.iterator(); iter.hasNext(); ) {
      converter = iter.next();
      if (converter.canConvert(dstClass)) {
        result = converter;
        break;
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public Object unmarshalArray(Class<?> cls, Object value) {
    // A JSONArray gives a List with one unmarshal result per element, e.g. [{"foo":{}},{"foo":{}}]
    // with cls Foo gives two beans. Other input follows the single-bean path.
    try {
      JSONObject srcJson = null;
      if (value instanceof JSONObject) {
        // JSONObjectの場合
        srcJson = (JSONObject) value;
      } else if (value instanceof JSONArray) {
        // JSONArrayの場合
        JSONArray ary = (JSONArray) value;
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < ary.length(); i++) {
          list.add(this.unmarshal(cls, ary.get(i)));
        }
        return list;
      } else {
        // String等の場合、解析する
        srcJson = new JSONObject(value.toString());
      }
      String rootName = this.getRootName(cls);
      // If the entity key is missing or not an object, paramJson is null, the first opt throws,
      // and null is returned.
      JSONObject paramJson = srcJson.optJSONObject(rootName);
      // Needs a no-argument constructor that newInstance can reach.
      Object dst = cls.newInstance();
      List<Field> param = new ArrayList<Field>();
      getFieldForClass(cls, param);
      for (Field field : param) {
        // static、または@JsonIgnoreな項目は無視。
        if (Modifier.isStatic(field.getModifiers())) {
          continue;
        }
        JsonIgnore ignore = field.getAnnotation(JsonIgnore.class);
        if (ignore == null) {
          JsonProperty fieldProperty = field.getAnnotation(JsonProperty.class);
          if (fieldProperty != null) {
            String fieldName = fieldProperty.name();
            Object childVal = paramJson.opt(fieldName);
            if (childVal == null) {
              field.setAccessible(true);
              if (!field.getType().isPrimitive()) {
                field.set(dst, null);
              }
              continue;
            }
            JsonConverter conv = getConverter(field.getType());
            if (conv != null) {
              if (conv instanceof CollectionConverter) {
                CollectionConverter cc = (CollectionConverter) conv;
                // setType stores state on the shared converter instance, so it must come right
                // before the unmarshal that reads it.
                cc.setType(getActualTypeArguments(field));
              }
              Object val = conv.unmarshal(field.getType(), childVal);
              // A null result leaves the value the constructor gave the field.
              if (val != null) {
                field.setAccessible(true);
                field.set(dst, val);
              }
            }
          }
        }
      }
      return dst;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object unmarshal(Class<?> cls, Object value) {
    // Text is parsed first; an array goes to unmarshalArray, which calls back here per element.
    try {
      JSONObject srcJson = null;
      if (value instanceof JSONObject) {
        // JSONObjectの場合
        srcJson = (JSONObject) value;
      } else if (value instanceof JSONArray) {
        // JSONArrayの場合
        return this.unmarshalArray(cls, value);
      } else {
        // String等の場合、解析する
        srcJson = new JSONObject(value.toString());
      }
      String rootName = this.getRootName(cls);
      JSONObject paramJson = srcJson.optJSONObject(rootName);
      Object dst = cls.newInstance();
      List<Field> param = new ArrayList<Field>();
      getFieldForClass(cls, param);
      for (Field field : param) {
        // static、または@JsonIgnoreな項目は無視。
        if (Modifier.isStatic(field.getModifiers())) {
          continue;
        }
        JsonIgnore ignore = field.getAnnotation(JsonIgnore.class);
        if (ignore == null) {
          JsonProperty fieldProperty = field.getAnnotation(JsonProperty.class);
          if (fieldProperty != null) {
            String fieldName = fieldProperty.name();
            Object childVal = paramJson.opt(fieldName);
            // An absent key resets the field to null, overriding any value set by the constructor; a
            // primitive field keeps its value.
            if (childVal == null) {
              field.setAccessible(true);
              if (!field.getType().isPrimitive()) {
                field.set(dst, null);
              }
              continue;
            }
            JsonConverter conv = getConverter(field.getType());
            if (conv != null) {
              if (conv instanceof CollectionConverter) {
                CollectionConverter cc = (CollectionConverter) conv;
                cc.setType(getActualTypeArguments(field));
              }
              Object val = conv.unmarshal(field.getType(), childVal);
              if (val != null) {
                field.setAccessible(true);
                field.set(dst, val);
              }
            }
          }
        }
      }
      return dst;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * For a field declared List<Foo> this returns [Foo]. A raw type is a plain Class lacking this
   * method, so the lookup throws and an empty array is returned.
   */
  private static Type[] getActualTypeArguments(Field field) {
    Type[] types = null;
    try {
      Type type = field.getGenericType();
      Class<? extends Type> typeClass = type.getClass();
      Method method = typeClass.getMethod("getActualTypeArguments");
      types = (Type[]) method.invoke(type);
    } catch (Exception e) {
      e.printStackTrace();
      types = new Type[0];
    }
    return types;
  }

}
