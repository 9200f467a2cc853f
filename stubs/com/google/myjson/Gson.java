// Stand-in for the bundled Gson copy (com.google.myjson); hands the work on to the served com.google.gson.
package com.google.myjson;

import java.lang.reflect.Type;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
