/*
 * Wraps a long parsed from decimal text; both string forms print the plain number.
 */
package Data;

public final class JsonLong implements JsonValue {
	private long n;
	public JsonLong(String s) {
		n = Long.parseLong(s);
	}
	@Override
	public final String toString() {
		return n + "";
	}
	@Override
	public final String toJson() {
		return n + "";
	}
}
