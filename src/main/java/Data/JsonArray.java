/*
 * Serializes a list of JsonValue elements as a JSON array: each element's toJson, comma-separated
 * without spaces, inside brackets, or "[]" when the list is empty.
 */
package Data;

import java.util.ArrayList;

public final class JsonArray extends ArrayList implements JsonValue {
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < size(); i++) {
			if (i > 0) sb.append(",");
			sb.append(((JsonValue) get(i)).toJson());
		}
		sb.append("]");
		return sb.toString();
	}
	@Override
	public final String toJson() {
		return toString();
	}
}
