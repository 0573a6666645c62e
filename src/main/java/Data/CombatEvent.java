/*
 * Stores one damage record with its time, source, target, amount and extra info. Static filters
 * copy matching records into new lists in their original order. The name filter checks against a
 * set of names and the time filter against an inclusive window. toString switches its layout on
 * the extra info.
 */
package Data;

import Converters.TimeOfDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CombatEvent {
    public TimeOfDay time;
    public String    source;
    public String    target;
    public int       damage;
    public String    additionalInfo;

    public CombatEvent(TimeOfDay time, String source, String target, int damage, String additionalInfo) {
        this.time          = time;
        this.source        = source;
        this.target        = target;
        this.damage        = damage;
        this.additionalInfo = additionalInfo;
    }

    /**
     * With mustMatchAll, both source and target must be in names; otherwise either one suffices.
     */
    public static List<CombatEvent> filterByNames(List<CombatEvent> list, Set names, boolean mustMatchAll) {
        List<CombatEvent> filteredList = new ArrayList<>();
        for (CombatEvent l : list) {
            if (mustMatchAll) {
                if (names.contains(l.source) && names.contains(l.target)) { filteredList.add(l); }
            }
            else {
                if (names.contains(l.source) || names.contains(l.target)) { filteredList.add(l); }
            }
        }
        return filteredList;
    }

    /**
     * Both bounds are inclusive; a start later than the end returns an empty list.
     */
    public static List<CombatEvent>   filterByTime(List<CombatEvent> list, TimeOfDay startTime, TimeOfDay endTime) {
        List<CombatEvent> newList = new ArrayList<>();
        for (CombatEvent i : list) {
            if ((i.time.getTimestamp() >= startTime.getTimestamp()) &&
                (i.time.getTimestamp() <= endTime.getTimestamp())) { newList.add(i); }
        }
        return newList;
    }

    public final String toString() {
        // additionalInfo must be non-null here; the value "S" selects the key=value layout.
        if (additionalInfo.contentEquals("S")) {
            return time + " target=" + target + " source=" + source + " damage=" + damage + " additionalInfo=" + additionalInfo;
        }
        else {
            return time + " " + target + " took " + damage + " from " + source + ((additionalInfo.length() > 0) ? ("(" + additionalInfo + ")") : "");
        }
    }

}
