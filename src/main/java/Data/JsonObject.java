/*
 * Parses JSON object text into a HashMap of keys to JsonValue wrappers and writes it back as JSON.
 * parse hands the text after the opening brace to parseContainer, which scans it one character at
 * a time and recurses for nested objects and arrays, while parseString and parseToken read
 * scalars. All of them move one static cursor, position, and each leaves it on the last character
 * it consumed so the caller's own increment steps past it. Because the cursor is shared class
 * state, parses must not overlap.
 */
package Data;

import java.util.HashMap;
import java.util.Map;

public final class JsonObject extends HashMap implements JsonValue {
	private static int position = 0;
	public static JsonObject parse(String payload) {
		// Returns null unless the very first character is an opening brace.
		if (!payload.startsWith("{")) return null;
		position = 0;
		return (JsonObject) parseContainer(payload.substring(1), false);
	}
	/**
	 * Reads one object or array body up to its closing bracket and leaves position on that
	 * bracket. In key mode keyStart marks the first key quote; in value mode it marks that a value
	 * has begun, so later characters are only checked as delimiters.
	 */
	private static JsonValue parseContainer(String payload, boolean expectStrings) {
		JsonArray values = null;
		JsonObject object = null;
		// 0 while reading a key, 1 while reading a value
		int mode;
		if (expectStrings) {
			values = new JsonArray();
			mode = 1;
		} else {
			object = new JsonObject();
			mode = 0;
		}
		String key = "";
		JsonValue value = null;
		int keyStart = -1;
		int keyEnd = 0;
		while (position < payload.length()) {
			char c = payload.charAt(position);
			if (mode == 0) {
				if (c == '"') {
					if (keyStart == -1) {
						keyStart = position + 1;
					}
					keyEnd = position;
				}
				if (c == ':') {
					// The key is the text between the first and last quote before the colon: for
					// "ab": keyStart is 1 and keyEnd 3, giving ab.
					key = payload.substring(keyStart, keyEnd);
					mode = 1;
					keyStart = -1;
				}
				// an empty object
				if (c == '}' && keyStart == -1) break;
			} else if (mode == 1) {
				if (keyStart == -1) {
					if (Character.isWhitespace(c)) {
					} else if (expectStrings && c == ']') {
						// an empty array
						break;
					} else if (c == '{') {
						keyStart = position;
						position++;
						value = parseContainer(payload, false);
					} else if (c == '[') {
						keyStart = position;
						position++;
						value = parseContainer(payload, true);
					} else if (c == '"') {
						keyStart = position;
						position++;
						value = parseString(payload);
					} else {
						keyStart = position;
						// Unquoted tokens that start with a digit or minus are numbers: -3.5
						// becomes a JsonDouble and 42 a JsonLong.
						boolean numeric = Character.isDigit(c) || c == '-';
						String unquoted = parseToken(payload);
						if (numeric) {
							if (unquoted.contains(".")) value = new JsonDouble(unquoted);
							else value = new JsonLong(unquoted);
						} else {
							// true, false and null stay unquoted
							value = new JsonValue() {
								public String toJson() { return unquoted; }
								public String toString() { return unquoted; }
							};
						}
					}
				} else {
					// Arrays add the value at each comma or closing bracket; objects store it
					// under the key at each comma or closing brace.
					if (expectStrings && value != null && (c == ',' || c == ']')) values.add(value);
					if (expectStrings && c == ']') break;
					if (c == '}' || c == ',') {
						if (!expectStrings) {
							object.put(key, value);
							if (c == '}') break;
						}
						if (c == ',') {
							keyStart = -1;
							if (!expectStrings) mode = 0;
						}
					}
				}
			}
			position++;
		}
		return expectStrings ? values : object;
	}
	/**
	 * Reads from just past an opening quote to the closing one, leaving position on it; returns
	 * null if no closing quote is found.
	 */
	private static JsonString parseString(String payload) {
		boolean escaping = false;
		StringBuilder sb = new StringBuilder();
		while (position < payload.length()) {
			char c = payload.charAt(position);
			if (!escaping && c == '"') return new JsonString(sb.toString());
			if (c == '\\') {
				if (escaping) sb.append(c);
				escaping = !escaping;
			} else if (escaping && c == 'u') {
				// A u escape takes the next four hex digits as one char and skips past them.
				sb.append((char) Integer.parseInt(payload.substring(position + 1, position + 5), 16));
				position += 4;
				escaping = false;
			} else {
				// b, f, n, r and t escapes become control characters; any other escaped character,
				// such as a quote, is kept as it is.
				if (escaping && "bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				escaping = false;
				sb.append(c);
			}
			position++;
		}
		return null;
	}
	/**
	 * Collects an unquoted token up to the next }, ] or comma, trims it, and steps back one so the
	 * caller meets the delimiter next; returns null at end of input.
	 */
	private static String parseToken(String payload) {
		StringBuilder sb = new StringBuilder();
		while (position < payload.length()) {
			char c = payload.charAt(position);
			if (c == '}' || c == ']' || c == ',') {
				position--;
				return sb.toString().trim();
			}
			sb.append(c);
			position++;
		}
		return null;
	}
	@Override
	@SuppressWarnings("rawtypes")
	public final String toString() {
		// Writes entries in HashMap order, comma separated, with each key wrapped in quotes and
		// each value rendered by its own toJson.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		int count = entrySet().size();
		for (Object e : entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			sb.append("\"");
			sb.append((String)entry.getKey());
			sb.append("\"");
			sb.append(":");
			sb.append(((JsonValue) entry.getValue()).toJson());
			count--;
			if (count > 0) sb.append(",");
		}
		sb.append("}");
		return sb.toString();
	}
	/**
	 * Renames the value under jsonName to objectName with a trailing comma, or returns an empty
	 * string when absent: hp mapped to 5, renamed health, gives "health":5,
	 */
	public final String toJsonField(String jsonName, String objectName) {
		JsonValue value = (JsonValue)get(jsonName);
		if (value == null) return "";
		return "\"" + objectName + "\":" + value.toJson() + ",";
	}
	@Override
	public final String toJson() {
		return toString();
	}
}
