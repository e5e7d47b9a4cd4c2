package com.lanveria.godsdk.core.utils;

import java.lang.reflect.Method;

/**
 * Reflection for plugins built by class name. Null parameter types and arguments mean none.
 */
public class ReflectUtils {

	public static Class<?> getClass(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	/**
	 * parameterTypes must exactly match a public constructor; a null array selects the no-argument
	 * one. An exception thrown by the constructor arrives wrapped in InvocationTargetException.
	 */
	public static Object constructObject(Class<?> clazz, Class<?>[] parameterTypes, Object[] args) throws Exception {
		return clazz.getConstructor(parameterTypes).newInstance(args);
	}

	/** The public method, or null when the class has none of that name and parameters. */
	public static Method getMethod(String className, String methodName, Class<?>[] parameterTypes)
			throws ClassNotFoundException {
		try {
			return getClass(className).getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object target,
			Object[] args) throws Exception {
		// Only public methods are found, inherited ones included. target is ignored for a static
		// method, and a missing method throws NoSuchMethodException.
		return clazz.getMethod(methodName, parameterTypes).invoke(target, args);
	}

	public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes, Object target,
			Object[] args) throws Exception {
		return invokeMethod(getClass(className), methodName, parameterTypes, target, args);
	}
}
