package Converters;

import static org.junit.jupiter.api.Assertions.*;

import Drawing.MainPanel;
import Tools.GamePaths;
import java.io.File;
import java.nio.file.*;
import java.util.List;
import org.junit.jupiter.api.Test;

class ShardInfoTest {

    @Test
    void bossKillOfTheReportedLevelIsRecorded() throws Exception {
        // Starts from empty player, global and log folders, so records from earlier runs cannot
        // count.
        for (String dir : List.of(GamePaths.playersFile, GamePaths.globalsFile, GamePaths.logsDir)) main.CombatLogBackupTest.deleteTree(new File(dir));
        Path equipment = Paths.get(GamePaths.playersFile, "Alice", "equipment", "1.json");
        Files.createDirectories(equipment.getParent());
        // The class, fellowship and id written into the record come from here; the space in the
        // fellowship becomes an underscore.
        Files.writeString(equipment, "{\"characterName\":\"Alice\",\"played_class\":\"Mage\",\"fellowshipName\":\"Night Owls\",\"id\":1234}\n");
        // Alice: 5 hits over 32 s; Bob: 2 hits over 14 s; the rat takes (8.4M - 1.6M/2) / 18 = level 5
        Path backup = Paths.get(GamePaths.logsDir, "2026", "12(December)", "10(Thursday)", "19_10.log");
        Files.createDirectories(backup.getParent());
        // The last line, stamped 19:10:02, ties Alice to her equipment file 1.json.
        Files.write(backup, List.of("19:10:00:000 [System] Entered zone: Sewer",
                ratHit("02", 1600000, "Alice"), "19:10:03:000 [Combat] Alice took 900 damage from Mutated Rat(12)",
                ratHit("05", 200000, "Bob"), ratHit("10", 1600000, "Alice"), ratHit("18", 1600000, "Alice"),
                ratHit("19", 200000, "Bob"), ratHit("26", 1600000, "Alice"), ratHit("34", 1600000, "Alice"),
                "19:10:40:000 [Combat] Mutated Rat(12) died.",
                "19:10:02:000 [Custom] equipment Alice 1.json"));

        MainPanel panel = new MainPanel();
        // Not live, so the log at the path field is read as a finished file.
        panel.controls.isLive = false;
        panel.controls.logPathField.setText(backup.toString());
        panel.runUpdate();

        // the rat's own level (5) is too far from the reported one: nothing recorded
        ShardInfo.recordNewShard(panel, "{\"zoneName\":\"Sewer\",\"shardLevel\":\"9\",\"timeRemaining\":\"-1\"}", "19:13:00:000",
                backup.toFile(), panel.aggregator.lastEncounter);
        assertFalse(new File(GamePaths.playersFile, "Alice/global").exists());
        assertFalse(new File(GamePaths.globalsFile).exists());

        String shard = "{\"zoneName\":\"Sewer\",\"shardLevel\":\"5\",\"timeRemaining\":\"-1\"}";
        ShardInfo.recordNewShard(panel, shard, "19:14:00:000", backup.toFile(), panel.aggregator.lastEncounter);
        // Alice's 5 hits of 1.6M over 19:10:02 to 19:10:34 give 8,000,000 / 32 s = 250000 and
        // 32000 ms, at level 5.
        String record = String.join(File.separator, "", "2026", "12(December)", "10(Thursday)", "19_10.log")
                + " 0:19:10:02:000 250000 32000 5 Mage 1234 Night_Owls";
        // The same record goes to four files: per player and boss, the player's global list, the
        // boss's global list and the overall list.
        assertEquals(List.of(record), lines(GamePaths.playersFile + "/Alice/Mutated_Rat"));
        assertEquals(List.of(record + "  Mutated_Rat"), lines(GamePaths.playersFile + "/Alice/global"));
        assertEquals(List.of(record + " Alice"), lines(GamePaths.globalsFile + "/Mutated_Rat/global"));
        assertEquals(List.of(record + " Alice Mutated_Rat"), lines(GamePaths.globalsFile + "/global"));
        // Bob hits from 19:10:05 to 19:10:19, 14 s of 32 s, about 44%.
        assertFalse(new File(GamePaths.playersFile, "Bob").exists()); // in under 75% of the fight
        List<String> log = Files.readAllLines(backup);
        // Recording a shard also appends it to the backup log with the given time.
        assertEquals("19:14:00:000 [Custom] shard " + shard, log.get(log.size() - 1));
    }

    @Test
    void fetcherOfACompletedLevel0DungeonEnds() {
        Data.Encounter fight = new Data.Encounter();
        fight.owner = new Tools.SocketClient(null, null, "Sewer"); // level "0"
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> {
            // This flag is set on the thread that runs the body, so a sleep or wait in run ends at
            // once instead of blocking.
            Thread.currentThread().interrupt(); // no 33 s wait
            new ShardFetcher(fight, List.of("Alice").iterator(), "19:12:00:000 [System] Dungeon Completed", null, null).run();
        });
    }

    private static String ratHit(String second, int amount, String source) {
        return "19:10:" + second + ":000 [Combat] Mutated Rat(12) took " + amount + " damage from " + source;
    }

    private static List<String> lines(String file) throws Exception {
        return Files.readAllLines(Paths.get(file));
    }
}
