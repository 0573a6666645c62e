/*
 * Common contract for parsed values: each renders itself as JSON text through toJson.
 */
package Data;

public interface JsonValue {
	public abstract String toJson();
}
