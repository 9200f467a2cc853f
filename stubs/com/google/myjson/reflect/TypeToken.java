// Stand-in for the bundled Gson copy's TypeToken: new TypeToken<X>(){}.getType() gives X.
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

	private final Type type;

	protected TypeToken() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public final Type getType() {
		return type;
	}
}
