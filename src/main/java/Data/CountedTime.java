package Data;

import java.util.Map;

public final class CountedTime {
    public static final Map ITEMS_BY_ID = new ItemRegistry();
    public int       count       = -1;
    public JsonObject time        = null;

    public final String toString() {
        return count + ((time != null) ? (" = " + time.toString()) : "");
    }
}
