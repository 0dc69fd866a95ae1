/*
 * Builds the adapter for array types, given either as a GenericArrayType or as a Class that is an
 * array, and returns null for anything else. Gson supplies the adapter for the type from
 * $Gson$Types.g. That adapter goes to ArrayTypeAdapter together with the result of $Gson$Types.e
 * on the same type.
 */
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.b.$Gson$Types;
import com.google.gson.c.TypeToken;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/**
 * Adapt an array of objects.
 */
final class b implements TypeAdapterFactory {

	@SuppressWarnings( { "unchecked", "rawtypes" })
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Type arrayType = type.getType();
		if (!(arrayType instanceof GenericArrayType)
				&& (!(arrayType instanceof Class<?>) || !((Class<?>) arrayType).isArray()))
			return null;

		Type actualElementType = $Gson$Types.g(arrayType);
		TypeAdapter<?> componentTypeAdapter = gson.getAdapter(TypeToken.get(actualElementType));
		return new ArrayTypeAdapter(gson, componentTypeAdapter, $Gson$Types.e(actualElementType));
	}
}
