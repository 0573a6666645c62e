/*
 * Holds a dungeon shard's zone name, level and time remaining, and drives the recording of shard
 * runs. scanDungeonCompletions finds the first completion in a type-1 zone and starts a
 * ShardFetcher, which later calls recordNewShard. That method writes the shard back into the log,
 * updates the zone's shard and, for the latest killed bosses whose level estimate agrees with the
 * shard level, appends one record per qualifying player to per-player, per-boss and global files.
 */
package Converters;

import Data.JsonValue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShardInfo {

    private String zoneName;
    /**
     * Kept as text; "0" is the default and means no shard.
     */
    public String shardLevel;
    /**
     * -1 until set; hasTimeRemaining tests against it.
     */
    public double timeRemaining;

    public ShardInfo() {
        super();
        this.zoneName = null;
        this.shardLevel = "0";
        this.timeRemaining = -1.0;
    }

    /**
     * runUpdate runs before lastEncounter is read, so the encounter reflects the lines so far.
     * Only the first completion in a zone of type 1 starts a fetch; completions elsewhere are
     * passed over, and one whose time fails Tools.TimeSync.isServerTimeValid ends the scan without
     * a fetch.
     */
    public static void scanDungeonCompletions(final Drawing.MainPanel mainPanel, final List list, final File file) {
        for (final String line : (List<String>) list) {
            if (line.startsWith(" [System] Dungeon Completed", 12)) {
                mainPanel.runUpdate();
                final Data.Encounter lastEncounter = mainPanel.aggregator.lastEncounter;
                final Iterator iterator = lastEncounter.sourceNames.iterator();
                if (lastEncounter.owner.type == 1) {
                    if (!Tools.TimeSync.isServerTimeValid(line)) {
                        System.out.println("Fake shard, too much away from real time " + Tools.TimeSync.lastDifference);
                        System.out.println(line);
                        return;
                    }
                    new ShardFetcher(lastEncounter, iterator, line, mainPanel, file).start();
                    return;
                }
            }
        }
    }

    /**
     * Appends the shard as a custom line so a later parse of the log restores it, then walks the
     * owner's fights from newest to oldest. Only boss fights whose boss is among the dead are
     * used, and at most two of them produce records.
     */
    static void recordNewShard(final Drawing.MainPanel mainPanel, final String shardJson, final String timestamp, final File file, final Data.Encounter encounter) {
        CombatLogParser2.appendCustomLine(file, timestamp, "shard", shardJson);
        encounter.owner.shard.updateFromData(Data.JsonObject.parse(shardJson));
        CombatLogParser.updateLevelLabel(encounter.owner);
        System.out.println("### NEW SHARD " + encounter.owner.shard.zoneName + " - " + encounter.owner.shard.shardLevel);
        int written = 0;
        for (int i = encounter.owner.fights.size() - 1; i >= 0; --i) {
            final Data.Encounter bossEncounter = (Data.Encounter) encounter.owner.fights.get(i);
            if (bossEncounter.isBoss && bossEncounter.deadNames.contains(bossEncounter.name)) {
                final HashSet<String> tags = new HashSet<String>();
                tags.add(bossEncounter.name);
                final List filtered = CombatLogParser.filterByTags(bossEncounter.entries, tags);
                final Map map = new HashMap();
                for (final String sourceName : (Set<String>) bossEncounter.sourceNames) {
                    map.put(sourceName, new main.CombatStats(sourceName));
                }
                map.put(bossEncounter.name, new main.CombatStats(bossEncounter.name));
                // Stats exist for every source plus the boss, so the boss's damage taken is
                // available for the level check.
                main.CombatStats.processEvents(filtered, map, null);
                TimeOfDay start = null;
                TimeOfDay end = null;
                boolean mismatch = false;
                // The fight spans from the earliest first event to the latest last event of
                // everyone except the boss.
                for (final main.CombatStats combatStats : (Collection<main.CombatStats>) map.values()) {
                    if (combatStats.firstEvent != null) {
                        if (!combatStats.name.equals(bossEncounter.name)) {
                            if (start == null || combatStats.firstEvent.getTimestamp() < start.getTimestamp()) {
                                start = combatStats.firstEvent;
                            }
                            if (end != null && combatStats.lastEvent.getTimestamp() <= end.getTimestamp()) {
                                continue;
                            }
                            end = combatStats.lastEvent;
                        }
                        else {
                            // the boss's own level estimate has to match the reported shard level
                            final int bossLevel = (Integer) LevelEstimator.computeLevels(new ArrayList(Arrays.asList(combatStats))).get(0);
                            final int levelIndex = LevelEstimator.findLevelIndex(LevelEstimator.levelThresholds, bossLevel);
                            // Characters other than digits and dots are stripped before parsing,
                            // e.g. "+12" gives 12.
                            final int recordedLevel = Integer.parseInt(encounter.owner.shard.shardLevel.replaceAll("[^\\d.]", ""));
                            // The fight is skipped when the boss's index is more than 3 away from
                            // the shard level or its estimate is under half of the lowest
                            // threshold, e.g. below 105000 for 210000. The boss's base name must
                            // be in MobMultiplierMap, or computeLevels returns an empty list.
                            if (Math.abs(recordedLevel - levelIndex) > 3 || LevelEstimator.levelThresholds[0] - bossLevel > LevelEstimator.levelThresholds[0] / 2) {
                                mismatch = true;
                                break;
                            }
                            continue;
                        }
                    }
                }
                if (!mismatch) {
                    final long fightDuration = end.distanceTo(start);
                    System.out.println();
                    System.out.println("#" + bossEncounter.name + " " + fightDuration);
                    final String bossName = bossEncounter.name.substring(0, bossEncounter.name.indexOf("(")).replaceAll(" ", "_");
                    // The counter rises before writing, so the third qualifying fight ends the
                    // loop.
                    if (++written > 2) {
                        break;
                    }
                    for (final main.CombatStats playerStats : (Collection<main.CombatStats>) map.values()) {
                        if (playerStats.firstEvent == null || playerStats.name.equals(bossEncounter.name)) {
                            continue;
                        }
                        final double share = (double) playerStats.duration / fightDuration;
                        // A player counts with at least 10 s in the fight and either over 75% of
                        // it or at least 40 s; e.g. in a 60000 ms fight 50000 ms qualifies (0.83)
                        // while 30000 ms does not.
                        if (!((share > 0.75 || playerStats.duration >= 40000L) && playerStats.duration >= 10000L)) {
                            continue;
                        }
                        try {
                            final File playerFile = new File(Tools.GamePaths.playersFile + File.separator + playerStats.name + File.separator + bossName);
                            if (!playerFile.exists()) {
                                playerFile.getParentFile().mkdirs();
                                playerFile.createNewFile();
                            }
                            // Log path relative to the logs directory, made by cutting the
                            // canonical logs path out of the log's canonical path.
                            final String logPath = file.getCanonicalPath().replace(new File(Tools.GamePaths.logsDir).getCanonicalPath(), "");
                            final Data.JsonObject playerInfo = (bossEncounter.characters == null) ? null : ((Data.JsonObject) bossEncounter.characters.get(playerStats.name));
                            String playedClass = "?";
                            String fellowshipName = "?";
                            String playerId = "?";
                            if (playerInfo != null) {
                                final JsonValue classValue = (JsonValue) playerInfo.get("played_class");
                                if (classValue != null) {
                                    playedClass = classValue.toString();
                                }
                                final JsonValue fellowshipValue = (JsonValue) playerInfo.get("fellowshipName");
                                if (fellowshipValue != null) {
                                    fellowshipName = fellowshipValue.toString().replaceAll(" ", "_");
                                }
                                final JsonValue idValue = (JsonValue) playerInfo.get("id");
                                if (idValue != null) {
                                    playerId = idValue.toString();
                                }
                            }
                            // Fields are space-separated, so spaces in the fellowship name become
                            // underscores, and unknown values stay "?". Each record goes to four
                            // files: the player's boss file and global file, the boss's global
                            // file with the player name added, and the overall global file with
                            // player and boss.
                            final String record = logPath + " " + ("" + bossEncounter.startTime.toString() + " " + playerStats.dps + " " + playerStats.duration + " " + encounter.owner.shard.shardLevel + " " + playedClass + " " + playerId + " " + fellowshipName);
                            appendLine(Tools.GamePaths.playersFile + File.separator + playerStats.name + File.separator + bossName, record + "\n");
                            final String playerGlobalRecord = record + "  " + bossName;
                            appendLine(Tools.GamePaths.playersFile + File.separator + playerStats.name + File.separator + "global", playerGlobalRecord + "\n");
                            final String bossRecord = record + " " + playerStats.name;
                            appendLine(Tools.GamePaths.globalsFile + File.separator + bossName + File.separator + "global", bossRecord + "\n");
                            final String globalRecord = bossRecord + " " + bossName;
                            appendLine(Tools.GamePaths.globalsFile + File.separator + "global", globalRecord + "\n");
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        mainPanel.repaint();
    }

    /**
     * Appends text in the platform default encoding, creating the parent folders and the file
     * first when missing.
     */
    private static void appendLine(final String pathname, final String str) throws IOException {
        final File file = new File(pathname);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
        bufferedWriter.append(str);
        bufferedWriter.close();
    }

    /**
     * Reads the three keys from the JSON object; timeRemaining is parsed from its text as a
     * double.
     */
    public void updateFromData(final Data.JsonObject jsonObject) {
        this.zoneName = jsonObject.get("zoneName").toString();
        this.shardLevel = jsonObject.get("shardLevel").toString();
        this.timeRemaining = Double.parseDouble(jsonObject.get("timeRemaining").toString());
    }

    /**
     * True once a time above the -1 default has been set.
     */
    public boolean hasTimeRemaining() {
        if (this.timeRemaining > -1.0) {
            return true;
        }
        return false;
    }
}
