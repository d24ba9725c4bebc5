/*
 * Reads a named field by reflection from the object's class, or from the nearest superclass that
 * declares it; gives null if none does.
 */
package com.sf.flat.support.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
	public static Object getObjectField(Object obj, String name) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (ReflectiveOperationException e) {
			}
		}
		return null;
	}
}
