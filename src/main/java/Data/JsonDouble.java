/*
 * Wraps a double parsed from text and prints it in Java's default double format.
 */
package Data;

public final class JsonDouble implements JsonValue {
	private double d;
	public JsonDouble(String s) {
		d = Double.parseDouble(s);
	}
	@Override
	public final String toString() {
		return d + "";
	}
	@Override
	public final String toJson() {
		return d + "";
	}
}
