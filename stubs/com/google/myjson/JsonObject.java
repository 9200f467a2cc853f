// Stand-in for the bundled Gson copy's JsonObject; wraps a com.google.gson.JsonObject.
package com.google.myjson;

public class JsonObject extends JsonElement {

	JsonObject(com.google.gson.JsonObject object) {
		super(object);
	}

	/** null when the member is absent */
	public JsonElement get(String memberName) {
		com.google.gson.JsonElement member = ((com.google.gson.JsonObject) element).get(memberName);
		return member == null ? null : new JsonElement(member);
	}
}
