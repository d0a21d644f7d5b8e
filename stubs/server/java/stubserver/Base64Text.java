// Part of the stub server, the stand-in for the app's backend: the Base64 text of the wire format.
package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 as the app sends it: mode 1 URL-safe, mode 2 standard, both padded; decoding is lenient. */
final class Base64Text {

	private Base64Text() {
	}

	static String encode(String text, int mode) {
		if (text == null) {
			return "";
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		if (mode == 1) {
			return Base64.getUrlEncoder().encodeToString(bytes);
		}
		return mode == 2 ? Base64.getEncoder().encodeToString(bytes) : text;
	}

	/** Either alphabet, padding optional, whitespace ignored; anything else comes back unchanged. */
	static String decode(String text) {
		if (text == null) {
			return "";
		}
		String s = text.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
		while (s.endsWith("=")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.length() % 4 == 1) {
			return text;
		}
		while (s.length() % 4 != 0) {
			s += "=";
		}
		try {
			byte[] bytes = Base64.getDecoder().decode(s);
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException | CharacterCodingException e) {
			return text;
		}
	}
}
