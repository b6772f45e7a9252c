package com.tencent.ysdk.framework.dynamic.utils;

import java.lang.reflect.Method;

/** Reflective access to a class not linked at build time: Reflect.on(name).call(staticMethod).get(). */
public class Reflect {
	private final Class<?> type;
	private final Object value;

	private Reflect(Class<?> type, Object value) {
		this.type = type;
		this.value = value;
	}

	public static Reflect on(String className) throws ReflectiveOperationException {
		return new Reflect(Class.forName(className), null);
	}

	/** Calls the class's static method of that name without arguments. */
	public Reflect call(String methodName) throws ReflectiveOperationException {
		Method method = type.getMethod(methodName);
		Object result = method.invoke(value);
		return new Reflect(result == null ? Object.class : result.getClass(), result);
	}

	public Object get() {
		return value;
	}
}
