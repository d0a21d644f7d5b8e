// Part of the stub server, the stand-in for the app's backend: replies in the wire format.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/** A reply: code plus result; every scalar leaf of the result goes out Base64 mode 1. */
final class Reply {

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	final int code;
	final Object result;

	private Reply(int code, Object result) {
		this.code = code;
		this.result = result;
	}

	/** A code with an empty object as result. */
	static Reply of(int code) {
		return new Reply(code, Map.of());
	}

	static Reply of(int code, Object result) {
		return new Reply(code, result);
	}

	/** 100 with the rows, or 101 with [] when there are none. */
	static Reply list(List<?> rows) {
		return new Reply(rows.isEmpty() ? 101 : 100, rows);
	}

	/** The HTTP body: Base64 mode 2 of {"code":"<code>","result":...}. */
	String toBody() {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("code", String.valueOf(code));
		envelope.add("result", encodeLeaves(GSON.toJsonTree(result)));
		return Base64Text.encode(envelope.toString(), 2);
	}

	private static JsonElement encodeLeaves(JsonElement element) {
		if (element.isJsonObject()) {
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
				out.add(e.getKey(), encodeLeaves(e.getValue()));
			}
			return out;
		}
		if (element.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement e : element.getAsJsonArray()) {
				out.add(encodeLeaves(e));
			}
			return out;
		}
		String text = element.isJsonNull() ? "" : element.getAsString();
		return new JsonPrimitive(Base64Text.encode(text, 1));
	}
}
