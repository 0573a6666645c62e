/*
 * Lists two raid location names as keys, each mapped to an empty string.
 */
package Data;

import java.util.HashMap;

final class RaidLocationMap extends HashMap {
    RaidLocationMap() {
        this.put("Guild City Raid", "");
        this.put("Citadel Raid", "");
    }
}
