/*
 * Pairs an id, which stays -1 until assigned, with an optional item that toString appends only
 * when set.
 */
package Data;

import java.util.Map;

public final class CountedTime {
    public static final Map ITEMS_BY_ID = new ItemRegistry();
    public int       id          = -1;
    public JsonObject item        = null;

    public final String toString() {
        return id + ((item != null) ? (" = " + item.toString()) : "");
    }
}
