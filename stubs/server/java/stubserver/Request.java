// Part of the stub server, the stand-in for the app's backend: requests in the wire format.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The decoded "para" values of one request and its uploaded files. */
final class Request {

	/** One uploaded file part. */
	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	final Map<String, String> para = new HashMap<>();
	final Map<String, Upload> files = new HashMap<>();

	/** The value sent for key, "" when absent. */
	String get(String key) {
		String value = para.get(key);
		return value == null ? "" : value;
	}

	/** The asked page of all: page (from 1) of page_size rows; empty past the end. */
	<T> List<T> page(List<T> all) {
		int size = Math.max(Items.number(get("page_size")), 1);
		int from = (Math.max(Items.number(get("page")), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** Takes "para" from a multipart part, a form field, the query string or the raw body. */
	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
		String para = multipart ? request.readMultipart(body, boundary(type))
				: formValue(new String(body, StandardCharsets.UTF_8), "para");
		if (para == null) {
			para = formValue(exchange.getRequestURI().getRawQuery(), "para");
		}
		if (para == null && !multipart) {
			para = new String(body, StandardCharsets.UTF_8);
		}
		request.readPara(para == null ? "" : para);
		return request;
	}

	private void readPara(String sent) {
		String json = Base64Text.decode(sent.trim().replace(' ', '+'));
		JsonElement root;
		try {
			root = JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return; // empty, "}" or not JSON: no values
		}
		if (!root.isJsonObject()) {
			return;
		}
		JsonObject object = root.getAsJsonObject();
		for (String key : object.keySet()) {
			JsonElement value = object.get(key);
			para.put(key, Base64Text.decode(value.isJsonPrimitive() ? value.getAsString() : value.toString()));
		}
	}

	private static String formValue(String form, String name) {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String boundary(String type) {
		for (String piece : type.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring("boundary=".length());
				return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Splits a multipart body; keeps file parts, returns the text of the "para" part (or null). */
	private String readMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// Prefix a CRLF so the first delimiter looks like the others.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		String para = null;
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
				break; // closing delimiter
			}
			int next = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, headEnd, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headersEnd + headEnd.length, next);
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			if ("para".equals(name) && fileName == null) {
				para = new String(content, StandardCharsets.UTF_8);
			} else if (name != null && (name.startsWith("file") || name.equals("headimg"))) {
				files.put(name, new Upload(fileName == null ? name : fileName, content));
			}
			at = next;
		}
		return para;
	}

	private static String headerParam(String headers, String param) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(param + "=")) {
					String value = piece.substring(param.length() + 1);
					return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
							? value.substring(1, value.length() - 1) : value;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
