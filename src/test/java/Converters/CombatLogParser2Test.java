package Converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatLogParser2Test {

    static List<String> parse(List<String> bodies) {
        List<String> lines = new ArrayList<>();
        for (String body : bodies) {
            lines.add("19:10:00:000 " + (body.startsWith("Entered") ? "[System] " : "[Combat] ") + body);
        }
        CombatLogParser2 parser = new CombatLogParser2();
        parser.reset();
        List<Data.CombatEvent> events = parser.parseLines(lines);
        return events.stream().map(e -> e.source + "|" + e.target + "|" + e.damage + "|" + e.additionalInfo).toList();
    }

    @Test
    void readsEachFormOfCombatLineAndSkipsIgnoredOnes() {
        assertEquals(List.of("Alice|Mutated Rat(12)|5230|", "Alice|Mutated Rat(12)|8100|(Critical)",
                "Sewer Slime(20)|Alice|900|", "Bob|Alice|-400|", "Sewer Slime(20)|died.|0|S",
                "You|You|0|S", "You|You|1|S", "Alice-Warrior|Class|2|S"), parse(List.of(
                "Mutated Rat(12) took 5230 damage from Alice",
                "Mutated Rat(12) took 8100 damage from Alice (Critical)",
                "Alice took 900 damage from Sewer Slime(20)",
                "Alice took -400 damage from Bob",
                "Sewer Slime(20) died.",
                "You are now in combat",
                "You are no longer in combat",
                "Alice switched class: Warrior",
                "Lifesteal took -20 damage from Alice",
                "Unknown took 5 damage from Alice",
                "Alice took 5 damage from Unknown")));
    }

    @Test
    void nameOfOnlyAnIdIsResolvedFromTheLast30EntriesElseDummyInPlayerHouseElseDropped() {
        assertEquals(List.of("Alice|Mutated Rat(12)|100|", "Bob|Mutated Rat(12)|200|",
                "Alice|DummyDummy(7)|300|", "Mutated Rat(12)|Alice|10|"), parse(List.of(
                "Entered zone: Sewer",
                "Mutated Rat(12) took 100 damage from Alice",
                "(12) took 200 damage from Bob",
                "(99) took 5 damage from Bob",
                "Entered zone: Player House",
                "(7) took 300 damage from Alice",
                "Alice took 10 damage from (12)")));

        for (int fillers : new int[] { 29, 30 }) {
            List<String> lines = new ArrayList<>(List.of("Entered zone: Sewer", "Mutated Rat(12) took 100 damage from Alice"));
            lines.addAll(Collections.nCopies(fillers, "Bob took 1 damage from Alice"));
            lines.add("(12) took 5 damage from Alice");
            List<String> events = parse(lines);
            assertEquals(fillers == 29 ? "Alice|Mutated Rat(12)|5|" : "Alice|Bob|1|", events.get(events.size() - 1));
        }
    }

    @Test
    void aLogWhoseEveryReadFailsGivesNoLinesInsteadOfHanging(@TempDir Path dir) throws Exception {
        // each read of this file fails with an I/O error
        File log = Files.createSymbolicLink(dir.resolve("combat.log"), Path.of("/proc/self/mem")).toFile();
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> CombatLogParser2.readLogLines(null, log)));
    }
}
