/*
 * Converts objects to and from JSON through one shared Gson instance whose boolean handling also
 * accepts numbers and strings, so boolean fields sent as 0/1 or as text still load.
 */
package com.zenvolio.app.util.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class MyGsonUtils {

   /**
    * Built in the static block below; every helper here uses it.
    */
   public static Gson gson;

    // 兼容数字和字符串形式的布尔值
    private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    // Any non-zero integer reads as true: 1 and -1 give true, 0 gives false.
                    return in.nextInt() != 0;
                case STRING:
                    // parseBoolean is true only for "true" in any letter case, so "1" or "yes"
                    // read as false.
                    return Boolean.parseBoolean(in.nextString());
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    public static String toJson(Object obj){
        // Serializes with the runtime class, so subclass fields are written; null input returns
        // null rather than the text "null".
        return obj == null?null:gson.toJson(obj, obj.getClass());
    }

    public static <T> T fromJson(String jsonStr, Type type){
        return jsonStr == null?null:gson.fromJson(jsonStr, type);
    }

    public static <T> T fromJson(String jsonStr,Class<T> clzz){
        return jsonStr == null?null:gson.fromJson(jsonStr, clzz);
    }

    static {
        // This block must stay below the adapter field, because static initializers run top to
        // bottom and the adapter would otherwise still be null. Both Boolean and primitive boolean
        // are registered so either field type uses it.
        gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
                .registerTypeAdapter(boolean.class, booleanAsIntAdapter)
                .create();
    }

}
