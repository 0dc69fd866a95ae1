/*
 * Builds the adapter for any type whose raw class implements Collection, and returns null for
 * every other type so that Gson moves on to its next factory. The adapter for the type that
 * $Gson$Types.a derives from the declared and raw types is fetched from Gson. It is then bundled
 * with a constructor for the collection type into d.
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
import java.util.Collection;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {

	private final ConstructorConstructor constructorConstructor;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Type elementType = type.getType();
		Class<? super T> rawType = type.getRawType();
		if (!Collection.class.isAssignableFrom(rawType))
			return null;
		Type actualElementType = $Gson$Types.a(elementType, rawType);

		TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(actualElementType));
		ObjectConstructor constructor = constructorConstructor.get(type);
		return new d(gson, actualElementType, elementTypeAdapter, constructor);
	}
}
