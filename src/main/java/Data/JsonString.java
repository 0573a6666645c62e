/*
 * Holds text; toString returns it raw, while toJson quotes it and escapes backslashes, quotes,
 * newlines, carriage returns and tabs.
 */
package Data;

public final class JsonString implements JsonValue {
	private String s;
	public JsonString(String s) {
		this.s = s;
	}
	@Override
	public final String toString() {
		return s;
	}
	@Override
	public final String toJson() {
		return "\"" + s.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
	}
}
