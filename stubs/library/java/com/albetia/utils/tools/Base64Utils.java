// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Base64 in UTF-8 as the server expects. mode 0 = text unchanged, 1 = URL-safe alphabet, 2 =
 * standard alphabet; both with '=' padding and no line breaks. Never throws; null gives "".
 */
public class Base64Utils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text, int mode) {
		if (text == null) {
			return "";
		}
		if (mode == 1) {
			return Base64.encodeToString(text.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
		} else if (mode == 2) {
			return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
		}
		return text;
	}

	/**
	 * Modes 1 and 2 both accept either alphabet, with or without padding. A text that is not
	 * Base64 of UTF-8 text (for example a raw error message) comes back unchanged.
	 */
	public static String decode(String text, int mode) {
		if (text == null) {
			return "";
		}
		if (mode != 1 && mode != 2) {
			return text;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '-') {
				builder.append('+');
			} else if (c == '_') {
				builder.append('/');
			} else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '+' || c == '/') {
				builder.append(c);
			} else if (c == '=') {
				// padding is added back below
			} else if (!Character.isWhitespace(c)) {
				return text;
			}
		}
		if (builder.length() % 4 == 1) {
			return text;
		}
		while (builder.length() % 4 != 0) {
			builder.append('=');
		}
		try {
			byte[] bytes = Base64.decode(builder.toString(), Base64.DEFAULT);
			return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException e) {
			return text;
		} catch (CharacterCodingException e) {
			return text;
		}
	}
}
