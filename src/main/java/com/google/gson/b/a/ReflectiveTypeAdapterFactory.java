/*
 * Builds a field-by-field adapter for non-primitive classes by reflecting over the declared fields
 * of the class and of its superclasses. create gets a constructor for the type and the ordered
 * binding map from getBoundFields, and passes both to r. For each field and each direction,
 * getBoundFields asks the excluder whether the field takes part, resolves the field's generic type
 * and names it. createBoundField then wraps the field in a q binding.
 */
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.a.SerializedName;
import com.google.gson.b.$Gson$Types;
import com.google.gson.b.ConstructorConstructor;
import com.google.gson.b.Excluder;
import com.google.gson.b.ObjectConstructor;
import com.google.gson.b.af;
import com.google.gson.c.TypeToken;
import com.google.gson.i;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Type adapter that reflects over the fields of a class.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {

	private final ConstructorConstructor constructorConstructor;
	private final i fieldNamingPolicy;
	private final Excluder excluder;

	public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, i fieldNamingPolicy,
			Excluder excluder) {
		this.constructorConstructor = constructorConstructor;
		this.fieldNamingPolicy = fieldNamingPolicy;
		this.excluder = excluder;
	}

	/**
	 * True when the field takes part in the given direction: the excluder rejects neither the
	 * field's declared type nor the field itself for that direction.
	 */
	public boolean a(Field f, boolean serialize) {
		return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
	}

	private s createBoundField(final Gson context, final Field field,
			final String name, final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
		final boolean isPrimitive = af.a(fieldType.getRawType());

		return new q(this, name, serialize, deserialize, context, fieldType, field, isPrimitive);
	}

	private String getFieldName(Field field) {
		SerializedName serializedName = field.getAnnotation(SerializedName.class);
		return serializedName == null ? fieldNamingPolicy.a(field) : serializedName.value();
	}

	private Map<String, s> getBoundFields(Gson context, TypeToken<?> type,
			Class<?> raw) {
		Map<String, s> result = new LinkedHashMap<String, s>();
		if (raw.isInterface()) {
			return result;
		}

		Type declaredType = type.getType();
		// Walks from the given class up to, but not including, Object. Because the map is a
		// LinkedHashMap, subclass fields come ahead of inherited ones, and each class's fields
		// keep the order that getDeclaredFields returns.
		while (raw != Object.class) {
			Field[] fields = raw.getDeclaredFields();
			for (Field field : fields) {
				boolean serialize = a(field, true);
				boolean deserialize = a(field, false);
				if (!serialize && !deserialize) {
					continue;
				}
				field.setAccessible(true);
				// Resolving against the current type lets inherited type variables take the
				// subclass's bindings; for example, a field T declared in A becomes String when
				// reached from class B extends A<String>.
				Type fieldType = $Gson$Types.resolve(type.getType(), raw,
						field.getGenericType());
				s fieldBinding = createBoundField(context, field,
						getFieldName(field), TypeToken.get(fieldType), serialize,
						deserialize);
				s previous = result.put(fieldBinding.g, fieldBinding);
				// Two bindings under the same key anywhere in the hierarchy, such as a field
				// shadowing a superclass field of the same name, stop the build with
				// IllegalArgumentException.
				if (previous != null) {
					throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named "
							+ previous.g);
				}
			}
			type = TypeToken.get($Gson$Types.resolve(type.getType(), raw,
					raw.getGenericSuperclass()));
			raw = type.getRawType();
		}
		return result;
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class<? super T> raw = type.getRawType();

		// Primitive classes are not assignable to Object, so they get null here and are left to
		// other factories.
		if (!Object.class.isAssignableFrom(raw))
			return null;

		ObjectConstructor constructor = constructorConstructor.get(type);
		return new r(constructor, getBoundFields(gson, type, raw));
	}
}
