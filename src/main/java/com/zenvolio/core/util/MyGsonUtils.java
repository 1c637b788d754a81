/*
 * Converts objects to and from JSON through one shared Gson whose Boolean adapter reads JSON
 * booleans, numbers and strings alike. A null object or null JSON string returns null before Gson
 * is called. toJsonExclusionStrategy builds a new Gson on every call, with the same adapter plus
 * the caller's exclusion strategy.
 */
package com.zenvolio.core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class MyGsonUtils {
	private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
		@Override
		public void write(JsonWriter out, Boolean value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				// Writes a JSON true/false literal, not 1 or 0, so the output is always a real
				// boolean.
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
				// parseBoolean is true only for "true" in any case, so the string "1" reads as
				// false.
				case STRING:
					return Boolean.parseBoolean(in.nextString());
				case NUMBER:
					// Any non-zero integer is true: 2 gives true and 0 gives false; a fractional
					// number such as 1.5 makes nextInt throw instead.
					return in.nextInt() != 0;
			}
			throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
		}
	};

	public static Gson gson = new GsonBuilder()
			.registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
			.registerTypeAdapter(boolean.class, booleanAsIntAdapter)
			.create();

	public static String toJson(Object object) {
		// Passing the runtime class makes Gson serialize the fields of the actual subclass, not
		// just the declared type.
		return object==null ? null : gson.toJson(object, object.getClass());
	}

	public static <T> T fromJson(String json, Type typeOfT) {
		return json == null ? null :gson.fromJson(json, typeOfT);
	}

	public static <T> T fromJson(String json, Class<T> c){
		return json == null ? null :gson.fromJson(json, c);
	}

	public static String toJsonExclusionStrategy(Object object, ExclusionStrategy myExclusionStrategy) {
		if (object == null) return null;
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
				.registerTypeAdapter(boolean.class, booleanAsIntAdapter)
				.setExclusionStrategies(myExclusionStrategy)
				.create();
		return gson.toJson(object);
	}

}
