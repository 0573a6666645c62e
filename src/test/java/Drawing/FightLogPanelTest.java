package Drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Data.Encounter;
import Data.Session;
import Tools.SocketClient;
import main.CombatStats;

class FightLogPanelTest {

    @Test
    void opensALogListsItsZonesAndGroupsAndShowsTheNumbersOfAClickedBossFight(@TempDir Path dir) throws Exception {
        Files.deleteIfExists(Path.of(Tools.GamePaths.localDataDir, "settings.txt")); // no cool kids titles
        Path log = dir.resolve("fight.log");
        Files.write(log, List.of(
                "19:10:00:000 [System] Entered zone: Sewer",
                "19:10:01:000 [Combat] Sewer Rat(3) took 300 damage from Alice",
                "19:10:01:500 [Combat] Sewer Rat(4) took 400 damage from Bob",
                "19:10:02:000 [Combat] Alice took 50 damage from Sewer Rat(3)",
                "19:10:04:000 [Combat] Sewer Rat(3) took 500 damage from Alice (Critical)",
                "19:10:04:500 [Combat] Sewer Rat(4) took 350 damage from Bob",
                "19:10:23:000 [Combat] Mutated Rat(12) took 1000 damage from Alice",
                "19:10:24:000 [Combat] Mutated Rat(12) took 2000 damage from Bob",
                "19:10:25:000 [Combat] Alice took 900 damage from Mutated Rat(12)",
                "19:10:26:000 [Combat] Mutated Rat(12) took 3000 damage from Alice (Critical)",
                "19:10:27:000 [Combat] Alice took -400 damage from Bob",
                "19:10:28:000 [Combat] Mutated Rat(12) took 1500 damage from Bob",
                "19:10:29:000 [Combat] Mutated Rat(12) took 1200 damage from Alice",
                "19:10:29:500 [Combat] Mutated Rat(12) died.",
                "19:11:00:000 [System] Entered zone: Player House",
                "19:11:05:000 [Combat] Training Dummy(5) took 100 damage from Alice"));

        MainPanel panel = new MainPanel();
        panel.controls.logPathField.setText(log.toString());
        panel.controls.isLive = false;
        panel.runUpdate();

        // Zones are listed in the order they were entered.
        assertEquals(List.of("Sewer", "Player House"),
                panel.parser.zones.stream().map(z -> ((SocketClient) z).name).toList());
        // The two Sewer Rats form one trash group; the boss is titled without its number, while
        // the dummy keeps its (5).
        assertEquals(List.of("Trash group 2 mobs", "Mutated Rat", "Training Dummy(5)"),
                panel.sortedGroups.stream().map(s -> ((Session) s).title).toList());

        // The fight is found by the full instanced name.
        Encounter boss = panel.currentGroups.stream().filter(e -> "Mutated Rat(12)".equals(e.name)).findFirst().get();
        panel.controls.currentView = "Fight";
        panel.controls.selectedFight = boss;
        panel.runUpdate();

        // the fight runs 19:10:23 to 19:10:29; Bob's heal on Alice is inside it
        assertEquals(Set.of("Alice", "Bob", "Mutated Rat(12)"), CombatStats.combatsByName.keySet());
        CombatStats alice = CombatStats.combatsByName.get("Alice"), bob = CombatStats.combatsByName.get("Bob");
        // Alice 1000 + 3000 + 1200 in 6 s, Bob 2000 + 1500 in 4 s
        assertEquals(List.of(5200, 6000L, 866), List.of(alice.totalDamage, alice.duration, alice.dps));
        assertEquals(List.of(3500, 4000L, 875), List.of(bob.totalDamage, bob.duration, bob.dps));
        // 1000 + 2000 + 3000 + 1500 + 1200 = 8700; the heal on Alice is not counted.
        assertEquals(8700, CombatStats.combatsByName.get("Mutated Rat(12)").damageTaken);
    }

    @Test
    void highlightedChartLinesAreDrawnLastInTheirOrder() {
        DpsOverlay overlay = new DpsOverlay();
        List<CombatStats> bars = new ArrayList<>();
        List<String> plain = new ArrayList<>(), picked = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            bars.add(new CombatStats("P" + i));
            (i % 2 == 0 ? picked : plain).add("P" + i);
        }
        overlay.selectedNames.addAll(picked);
        // Collections.sort is stable, so plain lines keep their order and highlighted ones follow
        // in theirs.
        Collections.sort(bars, new HighlightComparator(overlay));
        plain.addAll(picked);
        assertEquals(plain, bars.stream().map(b -> b.name).toList());
    }
}
