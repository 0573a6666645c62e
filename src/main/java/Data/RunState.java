/*
 * Combines shared static lookup tables of monster names, enemy name prefixes and locations with
 * the mutable settings of one run: zone, progress, time window, percent range, name selections and
 * smoothing. The name selections are TreeSets, so they stay sorted and drop duplicates. The static
 * helpers turn the smoothing value into a sampling mode and accept a null state.
 */
package Data;

import Converters.TimeOfDay;
import Tools.SocketClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class RunState {
    /**
     * Holds the dungeon monsters in a fixed order, grouped by location as the trailing comments
     * mark; KNOWN_MONSTERS is the wider set.
     */
    public static final List       DUNGEON_MONSTERS = new ArrayList<>(Arrays.asList("Minotaur", "Gorgon", // Broken Hall
                                                                                     "Mutated Rat", "Sewer Slime", // Sewer
                                                                                     "Dungeon Troll", "Lich King", // Crypt
                                                                                     "Chaos Purity", "Chaos Hunter", // Airship
                                                                                     "Dovregubben", "Scav Shaman", "Ancient Guardian", "Mist Keeper", // Abandoned Mine, Ancient Temple
                                                                                     "Water Wyvern", "King Kar'Nos", // K'tula's Cove
                                                                                     "Chief Mordoken", "Guardian Tothmaug")); // Plateau of Apophis
    /**
     * Spacing variants such as "Scav Shaman " and "Mist  Keeper" are separate entries because set
     * lookup matches strings exactly.
     */
    public static final Set        KNOWN_MONSTERS    = new HashSet<>(Arrays.asList("Gorgon", "Minotaur", "Mutated Rat", "Sewer Slime", "Dungeon Troll", "Lich King", "Chaos Purity", "Chaos Hunter", "Dovregubben", "Ancient Mage"
                                                                                  , "Scav Shaman", "Scav Shaman "
                                                                                  , "Ancient Guardian", "Mist Keeper", "Mist  Keeper"
                                                                                  , "Water Wyvern", "King Kar'Nos"
                                                                                  , "Chief Mordoken", "Guardian Tothmaug"
                                                                                  , "Clockwork Hunter"
                                                                                  , "Broken Knight", "Pot Tank", "Seamstress"
                                                                                  , "Empowered  Valusia Warrior", "Empowered Valusia Warrior", "Napur", "Brynjua", "Geruvi", "Enraged Sephotep"
                                                                                  , "Enraged Napur", "Enraged Brynjua", "Enraged Geruvi"
                                                                                  , "Inflamed Sephotep", "Bjorn Stafrute", "Scav Giant", "Enraged Chaos Giant", "Enraged Rock Giant"));
    /**
     * Every entry ends with an opening parenthesis.
     */
    public static final Set        ENEMY_LOG_PREFIXES = new HashSet<>(Arrays.asList("Undead(", "Corrupt Knight(", "GearElite("
                                                                                   , "GeminiLeft(",  "GeminiRight("
                                                                                   , "Island Wraith(", "Venom Arachna(", "Octafang("
        ));

    public static Map              NON_RAID_LOCATIONS = new NonRaidLocationMap();
    public static final Map        RAID_LOCATIONS     = new RaidLocationMap();

    public static final Map        LOCATION_MONSTERS  = new LocationMonsterMap();
    public SocketClient     zone;
    public int              progress;
    /**
     * Null until a time window is set.
     */
    public TimeOfDay         startTime          = null;
    public TimeOfDay         endTime            = null;
    /**
     * The defaults span the full 0 to 100 range.
     */
    public double            minPercent         = 0.0d;
    public double            maxPercent         = 100.0d;
    /**
     * TreeSet elements must be mutually comparable, such as Strings; a mixed type throws
     * ClassCastException on insert.
     */
    public Set               selectedNames      = new TreeSet<>();
    public Set               chartNames         = new TreeSet<>();
    public Set               loggedItems        = new TreeSet<>();

    /**
     * 0 means no smoothing; see sampleMode for how other values map.
     */
    public int               smoothing          = 0;

    public RunState() {  }

    /**
     * True only when smoothing is exactly 1.
     */
    public static boolean showsHits(RunState state) {
        return (sampleMode(state) == 2) ? true : false;
    }

    /**
     * A null state or smoothing 0 gives 0, smoothing 1 gives 2, and any other value, including
     * negatives or 5, gives 1.
     */
    public static int sampleMode(RunState state) {
        if ((state == null) || (state.smoothing == 0)) return 0;
        return (state.smoothing == 1) ? 2 : 1;
    }
}
