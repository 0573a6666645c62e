/*
 * Groups encounters under a title and time span and ranks qualifying names across all of them.
 * sortedCounts counts names as Encounter.sortedCounts does, but over every encounter's entries,
 * and ranks the totals with SessionCountComparator.
 */
package Data;

import Converters.GraphicsUtil;
import Converters.TimeOfDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Session {
    public boolean    isBoss     = false;
    public TimeOfDay           startTime;
    public TimeOfDay           endTime;
    public List                monsterCounts;
    public List<Encounter>     encounters = new ArrayList<>();
    public String              title;
    public Set                 sourceNames      = new HashSet<>();
    public Set                 targetNames      = new HashSet<>();

    public Session() { }

    /**
     * A name seen 3 times in one encounter and 2 times in another totals 5; each event side that
     * passes GraphicsUtil.containsParens adds one, and ties come out in no fixed order.
     */
    public final List sortedCounts() {
        Map tmp = new HashMap();
        for (Encounter i : encounters) {
            for (CombatEvent j : i.entries) {
                if (GraphicsUtil.containsParens(j.source)) {
                    Integer count = (tmp.get(j.source) == null) ? 0 : (Integer)tmp.get(j.source);
                    tmp.put(j.source, count + 1);
                }
                if (GraphicsUtil.containsParens(j.target)) {
                    Integer count = (tmp.get(j.target) == null) ? 0 : (Integer)tmp.get(j.target);
                    tmp.put(j.target, count + 1);
                }
            }
        }
        List tmpList = new LinkedList(tmp.entrySet());
        Collections.sort(tmpList, new SessionCountComparator(this));
        return tmpList;
    }
}
