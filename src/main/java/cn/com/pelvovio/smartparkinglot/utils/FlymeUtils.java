/*
 * Reports true when Build declares a public hasSmartBar method, found by reflection. Any exception
 * during the lookup yields false.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {
	public static boolean isFlyme() {
		try {
			final Method method = Build.class.getMethod("hasSmartBar");
			return method != null;
		} catch (final Exception e) {
			return false;
		}
	}
}
