/*
 * Reads the first type argument of a class's generic superclass at runtime, falling back to
 * Object.class whenever it cannot be read as a plain Class.
 */
package com.braletro.common.utils.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

	/**
	 * 取得类的泛型父类中第一个类型参数，如 ItemDAO extends HibernateBaseDAO&lt;Item&gt; 得到 Item；
	 * 没有时返回 Object.class
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz) {
		Type genType = clazz.getGenericSuperclass();
		// A superclass that is raw, or a direct subclass of Object, has no type arguments.
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// A type variable or a parameterized argument such as List<String> is not a Class.
		if (!(params[0] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[0];
	}
}
