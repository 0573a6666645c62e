/*
 * Collects one fight's combat events together with its participants, time span and labels, mostly
 * as public fields filled in by outside code. sortedCounts tallies how often qualifying names
 * appear and returns them ranked by frequency.
 */
package Data;

import Converters.GraphicsUtil;
import Converters.TimeOfDay;
import Tools.SocketClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Encounter {
    public boolean           isBoss;
    public List<CombatEvent> entries         = new ArrayList<>();
    public List              monsterCounts;
    public Map               characters;
    public TimeOfDay         startTime       = null;
    public TimeOfDay         endTime         = null;
    public Set               sourceNames     = new HashSet<>();
    public Set               targetNames     = new HashSet<>();
    public List              classSwitches   = new ArrayList<> ();
    public SocketClient      owner           = null;
    public String            label           = "???";
    public String            name;
    public Set               deadNames       = new HashSet<>();

    public Encounter() { }

    /**
     * Counts a name once for each event side that passes GraphicsUtil.containsParens, so a name
     * that is both source and target of one event counts twice. Returns Map.Entry items, highest
     * count first, via EncounterCountComparator.
     */
    public final List sortedCounts() {
        Map tmp = new HashMap();
        for (CombatEvent i : entries) {
            if (GraphicsUtil.containsParens(i.source)) {
                Integer count = (tmp.get(i.source) == null) ? 0 : (Integer)tmp.get(i.source);
                tmp.put(i.source, count + 1);
            }
            if (GraphicsUtil.containsParens(i.target)) {
                Integer count = (tmp.get(i.target) == null) ? 0 : (Integer)tmp.get(i.target);
                tmp.put(i.target, count + 1);
            }
        }

        // HashMap order is unspecified, so the order among equal counts is not fixed.
        List tmpList = new LinkedList(tmp.entrySet());
        Collections.sort(tmpList, new EncounterCountComparator(this));
        return tmpList;
    }
}
