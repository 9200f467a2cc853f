// Stand-in for the bundled Gson copy's JsonParser; parses with the served com.google.gson.
package com.google.myjson;

public class JsonParser {

	public JsonElement parse(String json) {
		return new JsonElement(com.google.gson.JsonParser.parseString(json));
	}
}
