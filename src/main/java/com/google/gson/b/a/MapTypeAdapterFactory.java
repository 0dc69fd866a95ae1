/*
 * Builds the adapter for types whose raw class implements Map, and returns null otherwise. The two
 * types from $Gson$Types.b are used as the key type (index 0) and the value type (index 1), and
 * each gets its adapter. Both adapters, plus a constructor for the map type, go to l together with
 * this factory. When writing, l reads this factory's complexMapKeySerialization flag.
 */
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.b.$Gson$Types;
import com.google.gson.b.ConstructorConstructor;
import com.google.gson.b.ObjectConstructor;
import com.google.gson.c.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Adapt maps of objects.
 */
public final class MapTypeAdapterFactory implements TypeAdapterFactory {

	private final ConstructorConstructor constructorConstructor;
	final boolean complexMapKeySerialization;

	public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
		this.constructorConstructor = constructorConstructor;
		this.complexMapKeySerialization = complexMapKeySerialization;
	}

	private TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
		// Boolean and boolean keys bypass Gson's adapter lookup and use y.f; every other key type
		// gets whatever adapter Gson has for it.
		return (keyType == boolean.class || keyType == Boolean.class) ? y.f : context.getAdapter(TypeToken.get(keyType));
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Type elementType = type.getType();
		if (!Map.class.isAssignableFrom(type.getRawType()))
			return null;

		Type[] objType = $Gson$Types.b(elementType, $Gson$Types.e(elementType));
		TypeAdapter<?> keyAdapter = getKeyAdapter(gson, objType[0]);
		TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(objType[1]));
		ObjectConstructor constructor = constructorConstructor.get(type);
		return new l(this, gson, objType[0], keyAdapter, objType[1], elementTypeAdapter, constructor);
	}
}
