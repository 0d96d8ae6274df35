/*
 * Turns an array of strings into a target type. A parameterized type such as List<Integer> gives
 * an ArrayList built from its first type argument, and an array type gives an array of its
 * component type. Any other type uses only the first string. Each single value goes through the
 * private converter, which maps a primitive to its wrapper and calls the static valueOf(String).
 */
package com.braletro.common.utils;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把请求参数的字符串数组转换成set方法的参数类型：String、基本类型及其包装类，以及它们的数组和List。
 * 无法转换时抛出异常
 */
public class TypeConvertUtil {

	/**
	 * Primitive classes have no static valueOf, so the converter swaps each one for its wrapper
	 * before the lookup. char is not listed because it is handled earlier.
	 */
	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();
	static {
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(byte.class, Byte.class);
		WRAPPERS.put(double.class, Double.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(boolean.class, Boolean.class);
	}

	public static Object convert(String[] values, Type type) throws Exception {
		if (type instanceof ParameterizedType) {
			// The argument is cast to Class, so a nested generic such as List<List<String>> fails
			// here with ClassCastException.
			Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (String value : values) {
				list.add(convert(value, (Class<?>) itemType));
			}
			return list;
		}
		Class<?> clazz = (Class<?>) type;
		if (clazz.isArray()) {
			Object array = Array.newInstance(clazz.getComponentType(), values.length);
			for (int i = 0; i < values.length; i++) {
				Array.set(array, i, convert(values[i], clazz.getComponentType()));
			}
			return array;
		}
		// Any further values are ignored, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		return convert(values[0], clazz);
	}

	private static Object convert(String value, Class<?> clazz) throws Exception {
		if (clazz == String.class) {
			return value;
		}
		if (clazz == char.class || clazz == Character.class) {
			return value.charAt(0);
		}
		if (WRAPPERS.containsKey(clazz)) {
			clazz = WRAPPERS.get(clazz);
		}
		// For example, int with " 42 " becomes Integer.valueOf("42"), and Array.set unboxes it
		// into an int[]. A type with no valueOf(String) throws NoSuchMethodException, and a parse
		// failure comes back wrapped in InvocationTargetException.
		return clazz.getMethod("valueOf", String.class).invoke(null, value.trim());
	}
}
