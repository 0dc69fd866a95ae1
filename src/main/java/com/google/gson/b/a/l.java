/*
 * Reads and writes a Map as JSON, passing each key and each value to adapters wrapped in x.
 * Reading accepts either a JSON object or an array of two-element [key, value] arrays, and fills a
 * map made by the stored constructor. Writing picks its shape from the factory's
 * complexMapKeySerialization flag and, when that flag is on, from the JSON forms of the keys.
 */
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.aa;
import com.google.gson.b.JsonReaderInternalAccess;
import com.google.gson.b.ObjectConstructor;
import com.google.gson.b.ag;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class l<K, V> extends TypeAdapter<Map<K, V>> {

	private final TypeAdapter<K> keyAdapter;
	private final TypeAdapter<V> valueAdapter;
	private final ObjectConstructor<? extends Map<K, V>> constructor;
	final MapTypeAdapterFactory factory;

	public l(MapTypeAdapterFactory factory, Gson context, Type keyType,
			TypeAdapter keyTypeAdapter, Type valueType, TypeAdapter valueTypeAdapter,
			ObjectConstructor constructor) {
		super();
		this.factory = factory;
		this.keyAdapter = new x(context, keyTypeAdapter, keyType);
		this.valueAdapter = new x(context, valueTypeAdapter, valueType);
		this.constructor = constructor;
	}

	/**
	 * Turns a key's JSON form into an object member name. A key element that fits none of the
	 * checked cases ends in AssertionError instead of producing a name.
	 */
	private String keyToString(JsonElement keyElement) {
		if (keyElement.i()) {
			JsonPrimitive primitive = keyElement.m();
			if (primitive.p()) {
				return String.valueOf(primitive.a());
			} else if (primitive.o()) {
				return Boolean.toString(primitive.f());
			} else if (primitive.q()) {
				return primitive.b();
			}
			throw new AssertionError();
		} else if (keyElement.j()) {
			return "null";
		}
		throw new AssertionError();
	}

	@Override
	public Map<K, V> read(JsonReader in) throws IOException {
		JsonToken peek = in.peek();
		if (peek == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		Map<K, V> map = constructor.construct();

		// The array form pairs each key with its value, which matches what write emits for complex
		// keys, so keys that cannot serve as plain names survive a round trip.
		if (peek == JsonToken.BEGIN_ARRAY) {
			in.beginArray();
			while (in.hasNext()) {
				in.beginArray(); // entry array
				K key = keyAdapter.read(in);
				V value = valueAdapter.read(in);
				V replaced = map.put(key, value);
				// put returns a previous value when the key repeats, and reading then stops with
				// aa.
				if (replaced != null) {
					throw new aa("duplicate key: " + key);
				}
				in.endArray();
			}
			in.endArray();
		} else {
			in.beginObject();
			while (in.hasNext()) {
				// Lets keyAdapter read the member name as if it were an ordinary value, so keys
				// that are not strings can still be parsed from names.
				JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
				K key = keyAdapter.read(in);
				V value = valueAdapter.read(in);
				V replaced = map.put(key, value);
				if (replaced != null) {
					throw new aa("duplicate key: " + key);
				}
			}
			in.endObject();
		}
		return map;
	}

	@Override
	public void write(JsonWriter out, Map<K, V> map) throws IOException {
		if (map == null) {
			out.nullValue();
			return;
		}

		// Without the flag, keys become names through String.valueOf; for example, a map {1 ->
		// "a"} writes {"1":"a"}.
		if (!factory.complexMapKeySerialization) {
			out.beginObject();
			for (Map.Entry<K, V> entry : map.entrySet()) {
				out.name(String.valueOf(entry.getKey()));
				valueAdapter.write(out, entry.getValue());
			}
			out.endObject();
			return;
		}

		List<JsonElement> keys = new ArrayList<JsonElement>(map.size());
		List<V> values = new ArrayList<V>(map.size());
		boolean complexKey = false;
		// Every key is converted before anything is written, because the shape of the whole map
		// depends on whether g() or h() holds for any single key.
		for (Map.Entry<K, V> entry : map.entrySet()) {
			JsonElement keyElement = keyAdapter.a(entry.getKey());
			keys.add(keyElement);
			values.add(entry.getValue());
			complexKey |= keyElement.g() || keyElement.h();
		}

		// In that case each entry is written as [key, value], with ag.a writing the key element;
		// otherwise keyToString turns each key into an object member name.
		if (complexKey) {
			out.beginArray();
			for (int i = 0, size = keys.size(); i < size; i++) {
				out.beginArray(); // entry array
				ag.a(keys.get(i), out);
				valueAdapter.write(out, values.get(i));
				out.endArray();
			}
			out.endArray();
		} else {
			out.beginObject();
			for (int i = 0, size = keys.size(); i < size; i++) {
				JsonElement keyElement = keys.get(i);
				out.name(keyToString(keyElement));
				valueAdapter.write(out, values.get(i));
			}
			out.endObject();
		}
	}
}
