/*
 * Lists three non-raid location names as keys; every value is an empty string.
 */
package Data;

import java.util.HashMap;

final class NonRaidLocationMap extends HashMap {
    NonRaidLocationMap() {
        this.put("Highsteppe Tavern", "");
        this.put("Player House", "");
        this.put("Fellowship Hall", "");
    }
}
