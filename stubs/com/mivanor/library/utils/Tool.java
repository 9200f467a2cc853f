// Stand-in for the library's general helper: emptiness check used across the app.
package com.mivanor.library.utils;

import java.util.Collection;
import java.util.Map;

public class Tool {

	/** null, an empty string, or an empty collection/map */
	public static boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}
		if (object instanceof CharSequence) {
			return ((CharSequence) object).length() == 0;
		}
		if (object instanceof Collection) {
			return ((Collection<?>) object).isEmpty();
		}
		if (object instanceof Map) {
			return ((Map<?, ?>) object).isEmpty();
		}
		return false;
	}
}
