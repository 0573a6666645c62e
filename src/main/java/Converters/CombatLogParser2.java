/*
 * Turns a combat log into a list of Data.CombatEvent objects and groups damaging events into
 * zones. readLogLines loads the file's lines, reset clears the parser, and parseLines handles each
 * line by its second token. Combat lines go through parseCombatLine, system lines open zones or
 * mark a completed dungeon, and custom lines written back by appendCustomLine carry shard data and
 * equipment references. The parsed events, the current zone type and a name buffer are static, so
 * all instances and the static parseCombatLine share them; parseCombatLine looks back into the
 * events parseLines has collected so far.
 */
package Converters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class CombatLogParser2 {

    /**
     * Zones in log order that have seen damage; a zone is appended only when its first damaging
     * event arrives.
     */
    public List zones;
    /**
     * Zone from the most recent "Entered zone" line, replaced on every such line even when the
     * name repeats.
     */
    public Tools.SocketClient currentZone;
    /**
     * Zone that collects damage; it stays the same object when the log re-enters a zone of the
     * same name, so repeated entries extend one zone.
     */
    private Tools.SocketClient combatZone;
    /**
     * Set to the combat zone when a "Dungeon Completed" line is seen; later custom shard lines
     * update this zone.
     */
    private Tools.SocketClient completedZone;
    /**
     * Time of the previous non-blank line, used to spot a step backwards in time.
     */
    private TimeOfDay lastEntry;
    /**
     * Events from the current parseLines call; replaced on each call and searched by
     * parseCombatLine when resolving short names.
     */
    private static List combatEntries;
    /**
     * Type of the last entered zone as chosen by createZone; decides whether unresolved short
     * names are kept.
     */
    private static int currentZoneType;
    /**
     * Buffer for the target name while parseCombatLine scans tokens.
     */
    private static String accumulatedName;

    public CombatLogParser2() {
        super();
        this.zones = new ArrayList();
        this.currentZone = null;
        this.combatZone = null;
        this.completedZone = null;
        this.lastEntry = null;
    }

    /**
     * Returns every line of a .log file, or null after a dialog on the panel when the file is
     * missing or has another extension, or null when reading fails. A read error is printed and
     * the loop reads on from the same reader, keeping the lines already read; e.g. a failure after
     * 100 lines sets failedAt to 100, and a second failure still at 100 lines ends with null.
     */
    public static List readLogLines(final JPanel panel, final File file) {
        if (!file.exists()) {
            JOptionPane.showMessageDialog(panel, "File does not exist: " + file.getAbsolutePath());
            return null;
        }
        if (!file.getName().endsWith(".log")) {
            JOptionPane.showMessageDialog(panel, "File name needs to end with .log. The file " + file.getName() + " does not.");
            return null;
        }
        try {
            final List list = new ArrayList();
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
            int failedAt = -1;
            while (true) {
                try {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        list.add(line);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // a read that fails again without getting further is given up
                    if (list.size() == failedAt) {
                        bufferedReader.close();
                        return null;
                    }
                    failedAt = list.size();
                    continue;
                }
                break;
            }
            bufferedReader.close();
            return list;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Clears the zones, the day counter and the zone type, then installs a placeholder combat zone
     * so combat lines that come before any "Entered zone" line still have a zone to record into.
     * Call it before parseLines on a fresh parser, because the constructor leaves combatZone null.
     */
    public final void reset() {
        CombatLogParser2.currentZoneType = 0;
        TimeOfDay.defaultDay = 0;
        this.lastEntry = null;
        this.combatZone = null;
        this.zones.clear();
        this.combatZone = new Tools.SocketClient(null, null, "Dummy zone");
    }

    /**
     * Parses the lines in order and returns the combat events, updating the zones and the shared
     * TimeOfDay day counter along the way. Blank lines and lines of a single token are skipped;
     * the first token is the time and the second the category.
     */
    public final List parseLines(final List list) {
        CombatLogParser2.combatEntries = new ArrayList();
        for (String line : (List<String>) list) {
            if (line.trim().length() != 0) {
                final String[] split = line.split(" ");
                if (split.length <= 1) {
                    continue;
                }
                final String category = split[1];
                final TimeOfDay lastEntry = new TimeOfDay(split[0]);
                // When a line's time is earlier than the previous line's, the day counter goes up
                // by one; custom lines are excluded because appendCustomLine adds them at the end
                // of the file with the time of an earlier line.
                if (this.lastEntry != null && lastEntry.getTimestamp() < this.lastEntry.getTimestamp() && !category.equals("[Custom]")) {
                    TimeOfDay.defaultDay++;
                }
                this.lastEntry = lastEntry;
                if (category.equals("[Combat]")) {
                    // resolveShortNames is true here, so ids in parentheses are matched against
                    // earlier events of this call.
                    final Data.CombatEvent combatLine = parseCombatLine(lastEntry, line, split, true);
                    if (combatLine == null) {
                        continue;
                    }
                    CombatLogParser2.combatEntries.add(combatLine);
                    // Events flagged "S" (status changes, class switches, deaths) are kept in the
                    // result but do not touch the zones.
                    if (combatLine.additionalInfo.contentEquals("S")) {
                        continue;
                    }
                    // Both participants map to this event, so each name's latest event in the zone
                    // can be looked up.
                    this.combatZone.lastEvents.put(combatLine.source, combatLine);
                    this.combatZone.lastEvents.put(combatLine.target, combatLine);
                    // Only events with positive damage open or extend a zone.
                    if (combatLine.damage <= 0 || this.combatZone == null) {
                        continue;
                    }
                    // Zones made by createZone already carry the entry time as start, so this only
                    // fills in the placeholder zone from reset.
                    if (this.combatZone.start == null) {
                        this.combatZone.start = lastEntry;
                    }
                    // A null end means the zone is not yet in zones and this is its first damaging
                    // event; before it is added, the previous zone is checked, e.g. start
                    // 10:00:00.000 and end 10:00:03.000 give 3000 ms and that zone is removed.
                    if (this.combatZone.end == null) {
                        if (this.zones.size() > 0) {
                            final Tools.SocketClient lastZone = (Tools.SocketClient) this.zones.get(this.zones.size() - 1);
                            // a zone with less than 5 seconds of combat is replaced
                            if (lastZone.end.distanceTo(lastZone.start) < 5000L) {
                                this.zones.remove(this.zones.size() - 1);
                            }
                        }
                        this.zones.add(this.combatZone);
                    }
                    // Every damaging event moves the end forward, so end is the time of the last
                    // damage.
                    this.combatZone.end = lastEntry;
                }
                else if (category.equals("[System]")) {
                    // Matches from character 12 on, which assumes the time token is exactly 12
                    // characters long.
                    if (line.startsWith(" [System] Dungeon Completed", 12)) {
                        this.completedZone = this.combatZone;
                    }
                    else {
                        // Only "Entered zone..." lines go further; other system lines are skipped.
                        if (!split[2].equals("Entered") || !split[3].startsWith("zone")) {
                            continue;
                        }
                        // The zone name is the rest of the line from the fifth token on; e.g.
                        // tokens "Entered", "zone:", "Broken", "Hall" give "Broken Hall".
                        final String zoneName = line.substring(line.indexOf(" " + split[4])).trim();
                        final Tools.SocketClient zone = createZone(zoneName, lastEntry);
                        CombatLogParser2.currentZoneType = zone.type;
                        // Re-entering a zone of the same name keeps the existing combat zone, so
                        // its start and collected damage carry over.
                        if (this.combatZone == null || !this.combatZone.name.equals(zoneName)) {
                            this.combatZone = zone;
                        }
                        this.currentZone = zone;
                    }
                }
                else {
                    if (!category.equals("[Custom]")) {
                        continue;
                    }
                    this.handleCustomEvent(lastEntry, line, split);
                }
            }
        }
        return CombatLogParser2.combatEntries;
    }

    /**
     * Appends one line "time [Custom] kind text" in UTF-8 to the end of the log; parseLines later
     * sends it to handleCustomEvent. Write errors are only printed.
     */
    public static void appendCustomLine(final File file, final String time, final String kind, final String text) {
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8, true))) {
            bufferedWriter.append(time + " [Custom] " + kind + " " + text + "\n");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a custom line: "shard" updates the completed zone's shard from JSON, and "equipment"
     * reads a stored item record for a player and passes it to BossLootExporter with the current
     * combat zone.
     */
    private void handleCustomEvent(final TimeOfDay timestamp, final String line, final String[] split) {
        // The payload is the text after the first three tokens and their single spaces; e.g. a
        // 12-character time, "[Custom]" and "shard" give 12 + 8 + 5 + 3 = 28 characters skipped.
        final String payload = line.substring(split[0].length() + split[1].length() + split[2].length() + 3);
        // Shard data is dropped when no "Dungeon Completed" line has been seen yet by this parser.
        if (split[2].contentEquals("shard") && this.completedZone != null) {
            this.completedZone.shard.updateFromData(Data.JsonObject.parse(payload));
            CombatLogParser.updateLevelLabel(this.completedZone);
        }
        if (split[2].contentEquals("equipment")) {
            // Equipment payloads in JSON form are ignored; only the "player item" form is handled.
            if (payload.startsWith("{")) {
                return;
            }
            final String playerName = split[3];
            final String itemName = split[4];
            try {
                final String path = Tools.GamePaths.playersFile + File.separator + playerName + File.separator + "equipment" + File.separator + itemName;
                final File file = new File(path);
                // A missing item file is skipped; only the first line of an existing one is passed
                // on.
                if (file.exists()) {
                    try (final BufferedReader bufferedReader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
                        BossLootExporter.addRecordToMap(bufferedReader.readLine(), timestamp.getTimestamp(), this.combatZone);
                    }
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a zone starting at the given time with no end; its type comes from the first RunState
     * map that holds the name: 1 for LOCATION_MONSTERS, 2 for RAID_LOCATIONS, 3 for
     * NON_RAID_LOCATIONS, 0 for none.
     */
    public static Tools.SocketClient createZone(final String zoneName, final TimeOfDay timestamp) {
        int type = 0;
        if (Data.RunState.LOCATION_MONSTERS.containsKey(zoneName)) {
            type = 1;
        }
        else if (Data.RunState.RAID_LOCATIONS.containsKey(zoneName)) {
            type = 2;
        }
        else if (Data.RunState.NON_RAID_LOCATIONS.containsKey(zoneName)) {
            type = 3;
        }
        final Tools.SocketClient zone = new Tools.SocketClient(timestamp, null, zoneName);
        zone.type = type;
        return zone;
    }

    /**
     * Turns one combat line into an event or null. The target name runs from the third token up to
     * "took" or "died."; for damage lines the amount is the token after "took" and the source
     * starts three tokens further on. Any exception from a short or malformed line is caught,
     * printed with the line and turned into null.
     */
    public static Data.CombatEvent parseCombatLine(final TimeOfDay timestamp, final String line, final String[] parts, final boolean resolveShortNames) {
        try {
            // "You are ..." lines become a status event for "You", with amount 0 when the next
            // word is "now" and 1 otherwise.
            if (parts[2].equals("You") && parts[3].equals("are")) {
                return new Data.CombatEvent(timestamp, "You", "You", parts[4].equals("now") ? 0 : 1, "S");
            }
            // These subjects are ignored; the "You" check comes after the "You are" case, so only
            // that form survives.
            if (parts[2].equals("Lifesteal") || (parts[2].equals("Current") && parts[3].equals("world")) || parts[2].equals("Unknown") || parts[2].startsWith("<q=unmatched>") || parts[2].startsWith("GrowingShroom") || parts[2].startsWith("ShamanTotem") || parts[2].startsWith("You")) {
                return null;
            }
            int i = 2;
            // Tokens starting with "(" join the name without a space, so "Sewer", "Rat", "(12)"
            // become "Sewer Rat(12)", the form LevelEstimator splits at the last "(".
            CombatLogParser2.accumulatedName = parts[2].trim();
            int nameEnd;
            while (true) {
                ++i;
                if (parts[i].equals("took") || parts[i].equals("died.")) {
                    CombatLogParser2.accumulatedName = CombatLogParser2.accumulatedName.trim();
                    nameEnd = i;
                    break;
                }
                // A class switch becomes a status event with source "name-class" from the third
                // and sixth tokens and target "Class", e.g. "Hero switched class: Mage" gives
                // "Hero-Mage".
                if (parts[i].equals("switched") && parts[i + 1].equals("class:")) {
                    nameEnd = -2;
                    break;
                }
                if (parts[i].length() > 0) {
                    if (parts[i].startsWith("(")) {
                        CombatLogParser2.accumulatedName += parts[i];
                    }
                    else {
                        CombatLogParser2.accumulatedName = CombatLogParser2.accumulatedName + " " + parts[i];
                    }
                }
                // Reaching the last token without "took" or "died." marks the line unusable.
                if (i >= parts.length - 1) {
                    nameEnd = -1;
                    break;
                }
            }
            if (nameEnd == -1) {
                return null;
            }
            if (nameEnd == -2) {
                return new Data.CombatEvent(timestamp, parts[2] + "-" + parts[5], "Class", 2, "S");
            }
            String targetName = CombatLogParser2.accumulatedName;
            int j = nameEnd;
            if (targetName.contains("OrbhealerTurret(")) {
                return null;
            }
            String sourceName = "";
            String flags = "";
            int amount = 0;
            parseSource: {
                // E.g. tokens "took 150 x y Hero" give amount 150 and source "Hero"; the two
                // tokens in between are skipped unread.
                if (!line.trim().endsWith("died.")) {
                    ++j;
                    amount = Integer.parseInt(parts[j]);
                    ++j;
                    ++j;
                    ++j;
                    if (parts[j].startsWith("SlimeBossLever")) {
                        return null;
                    }
                    if (parts[j].equals("Unknown") || parts[j].startsWith("<q=unmatched>")) {
                        return null;
                    }
                    sourceName = parts[j];
                    while (true) {
                        ++j;
                        if (j >= parts.length) {
                            break parseSource;
                        }
                        // Critical and Crushing markers go into flags, joined if both appear, and
                        // are kept out of the source name.
                        if (parts[j].equals("(Critical)") || parts[j].equals("(Crushing)")) {
                            flags += parts[j];
                        }
                        else if (parts[j].length() > 0) {
                            if (parts[j].startsWith("(")) {
                                sourceName += parts[j];
                            }
                            else {
                                sourceName = sourceName + " " + parts[j];
                            }
                        }
                    }
                }
                else {
                    // For a death, the one name becomes the source, "died." the target, and the
                    // event is a status event with amount 0.
                    sourceName = targetName;
                    targetName = "died.";
                    flags = "S";
                }
            }
            final String[] names = { sourceName.trim(), targetName.trim() };
            // a name that is only an id in parentheses is looked up in the last 30 entries
            for (int slot = 0; slot < 2; ++slot) {
                // E.g. "(123)" takes the full name of an earlier "Sewer Rat(123)"; a name like
                // "(Boss)" is left as it is because the character after "(" is a letter.
                if (names[slot].startsWith("(") && names[slot].endsWith(")") && !Character.isLetter(names[slot].charAt(1))) {
                    boolean found = false;
                    if (resolveShortNames) {
                        for (int oldest = Math.max(0, CombatLogParser2.combatEntries.size() - 30), index = CombatLogParser2.combatEntries.size() - 1; index >= oldest; --index) {
                            final String[] candidates = { ((Data.CombatEvent) CombatLogParser2.combatEntries.get(index)).source, ((Data.CombatEvent) CombatLogParser2.combatEntries.get(index)).target };
                            for (int side = 0; side < 2; ++side) {
                                if (candidates[side].endsWith(names[slot])) {
                                    names[slot] = candidates[side];
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Unresolved ids are kept with a "DummyDummy" prefix only in zones of type 3;
                    // in any other zone the event is dropped.
                    if (!found && CombatLogParser2.currentZoneType == 3) {
                        names[slot] = "DummyDummy" + names[slot];
                    }
                    if (!found && CombatLogParser2.currentZoneType != 3) {
                        return null;
                    }
                }
            }
            // The turret check above covers only the target; this one covers the source, including
            // a source filled in by id lookup.
            if (names[0].contains("OrbhealerTurret(")) {
                return null;
            }
            return new Data.CombatEvent(timestamp, names[0], names[1], amount, flags);
        }
        catch (Exception ex) {
            System.out.println("LOG_LINE_ERR:" + line);
            return null;
        }
    }

    static {
        CombatLogParser2.combatEntries = null;
        CombatLogParser2.currentZoneType = 0;
    }
}
