/*
 * Ranks Map.Entry objects by their Integer values, largest first, for Session.sortedCounts.
 */
package Data;

import java.util.Comparator;
import java.util.Map;

final class SessionCountComparator implements Comparator {
    SessionCountComparator(Session session) { }

    /**
     * Values must be Integers, otherwise the casts throw ClassCastException.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        // negated so the highest counts sort first
        return -1 * ((Integer) e1.getValue()).compareTo( (Integer) e2.getValue());
    }
}
