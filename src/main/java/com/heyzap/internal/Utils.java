/*
 * Reports whether a class name can be loaded, by catching ClassNotFoundException.
 */
package com.heyzap.internal;

public class Utils {
	public static boolean classExists(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
