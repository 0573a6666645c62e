/*
 * Watches combat log lines for the death of a known monster and stores the character data of every
 * player in the matching fight. For each player it fetches the character JSON, writes it to its
 * own file, appends a custom line naming that file to the latest log, and adds the parsed data to
 * the fight's zone under the fight's start time. The panel is updated before fights are matched,
 * and once more at the end if anything was exported.
 */
package Converters;

import Data.CombatEvent;
import Data.Encounter;
import Data.JsonObject;
import Data.RunState;
import Tools.GamePaths;
import Tools.Orbus;
import Tools.SocketClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Keeps the character data of the players of each boss kill, for the leaderboard records
public final class BossLootExporter {

    public static void scanLogLines(final Drawing.MainPanel panel, final List lines, final File latestLog) {
        boolean exported = false;
        for (final String line : (List<String>) lines) {
            // Only lines with " [Combat]" starting at character index 12 and ending in "died."
            // after trimming go on to parsing.
            if (!line.startsWith(" [Combat]", 12) || !line.trim().endsWith("died.")) {
                continue;
            }
            final String[] split = line.split(" ");
            final CombatEvent died = CombatLogParser2.parseCombatLine(new TimeOfDay(split[0]), line, split, false);
            // A null parse is skipped, and so is any source without parentheses or whose text
            // before the last "(" is not in RunState.KNOWN_MONSTERS.
            if (died == null || !GraphicsUtil.containsParens(died.source)
                    || !RunState.KNOWN_MONSTERS.contains(died.source.substring(0, died.source.lastIndexOf("(")))) {
                continue;
            }
            // Updating first lets currentGroups include the fight that these lines just ended.
            panel.runUpdate();
            // Groups are searched from the newest backwards, and the break after the first name
            // match means each death exports one fight only.
            for (int i = panel.currentGroups.size() - 1; i >= 0; i--) {
                final Encounter fight = panel.currentGroups.get(i);
                if (!died.source.equals(fight.name)) {
                    continue;
                }
                // Drops everything up to and including the first ':' of the start time text, and
                // appendCustomLine receives what is left.
                final String startTime = fight.startTime.toString().substring(fight.startTime.toString().indexOf(':') + 1);
                for (final String player : (Set<String>) fight.sourceNames) {
                    final String json = Orbus.fetchCharacter(player);
                    // An error answer exports nothing for that player, including the one
                    // fetchCharacter builds when no body comes back.
                    if (json.startsWith("{\"status\":\"error\"")) {
                        continue;
                    }
                    try {
                        final String fileName = System.currentTimeMillis() + ".json";
                        // Each export goes to <player>/equipment/<millis>.json under
                        // GamePaths.playersFile, and mkdirs creates that path on first use.
                        final File file = new File(GamePaths.playersFile + File.separator + player + File.separator + "equipment" + File.separator + fileName);
                        file.getParentFile().mkdirs();
                        Files.writeString(file.toPath(), json);
                        CombatLogParser2.appendCustomLine(latestLog, startTime, "equipment", player + " " + fileName);
                        addRecordToMap(json, fight.startTime.getTimestamp(), fight.owner);
                        exported = true;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
        if (exported) {
            // hands the data on to the fights
            panel.runUpdate();
        }
    }

    /**
     * Groups records by fight start timestamp in the zone's characters map and creates the list on
     * first use, so every player of one fight lands in one list; a player exported twice is added
     * twice.
     */
    public static void addRecordToMap(final String json, final long time, final SocketClient zone) {
        List records = (List) zone.characters.get(time);
        if (records == null) {
            records = new ArrayList();
            zone.characters.put(time, records);
        }
        records.add(JsonObject.parse(json));
    }
}
