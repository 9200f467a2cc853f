// Stand-in for the bundled Gson copy's JsonElement; wraps a com.google.gson.JsonElement.
package com.google.myjson;

public class JsonElement {

	final com.google.gson.JsonElement element;

	JsonElement(com.google.gson.JsonElement element) {
		this.element = element;
	}

	public JsonObject getAsJsonObject() {
		return new JsonObject(element.getAsJsonObject());
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
