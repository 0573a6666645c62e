package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import Converters.TimeOfDay;
import Data.CombatEvent;
import Data.RunState;

class CombatStatsTest {

    static CombatEvent hit(long ms, String source, String target, int damage) {
        return new CombatEvent(new TimeOfDay(ms), source, target, damage, "");
    }

    @Test
    void dpsDurationDamageTakenAndTotal() {
        List<CombatEvent> events = List.of(
                hit(0, "Rat(1)", "Alice", 999), // before the first player hit: not counted
                hit(1000, "Alice", "Rat(1)", 1000),
                hit(2000, "Bob", "Alice", -400), // a heal is no damage taken
                hit(3000, "Rat(1)", "Alice", 50),
                hit(4000, "Alice", "Rat(1)", 501),
                hit(4000, "Bob", "Rat(1)", 300),
                hit(4050, "Carol", "Rat(1)", 100),
                hit(4100, "Carol", "Rat(1)", 100));
        Map<String, CombatStats> stats = new HashMap<>();
        for (String name : new String[] { "Alice", "Bob", "Carol", "Rat(1)" }) stats.put(name, new CombatStats(name));
        CombatStats.processEvents(events, stats, null);

        CombatStats alice = stats.get("Alice"), rat = stats.get("Rat(1)");
        // Alice deals 1000 + 501 = 1501 from 1000 to 4000 ms: 1501 * 1000 / 3000 = 500 dps, with
        // the fraction dropped.
        assertEquals(List.of(1501, 3000L, 500), List.of(alice.totalDamage, alice.duration, alice.dps));
        assertEquals(0, stats.get("Bob").dps); // a single hit
        // Carol deals 200 over the raised 100 ms: 200 * 1000 / 100 = 2000 dps.
        assertEquals(List.of(100L, 2000), List.of(stats.get("Carol").duration, stats.get("Carol").dps)); // 50 ms counts as 100
        // Rat(1) takes 1000 + 501 + 300 + 100 + 100 = 2001. Of its own hits only the 50 counts,
        // since the 999 comes before the first player hit.
        assertEquals(List.of(2001, 50), List.of(rat.damageTaken, rat.totalDamage));
        assertEquals(50, alice.damageTaken);
        // The total is 1501 + 300 + 200. It is static and is read here, before the second
        // processEvents call.
        assertEquals(2001, CombatStats.total.totalDamage); // players only

        // the monsters alone, as the shard level estimate takes them: the first player hit still starts the record
        Map<String, CombatStats> monsters = new HashMap<>(Map.of("Rat(1)", new CombatStats("Rat(1)")));
        CombatStats.processEvents(events, monsters, null);
        assertEquals(2001, monsters.get("Rat(1)").damageTaken);
    }

    @Test
    void perHitSamplesArePaddedAcrossAPauseAndAHealerWithoutHitsHasHps() {
        Map<String, CombatStats> stats = new HashMap<>(Map.of("Alice", new CombatStats("Alice")));
        RunState perHit = new RunState();
        // With smoothing 1 there is one sample per hit, and each whole second without hits gets a
        // zero sample.
        perHit.smoothing = 1;
        CombatStats.processEvents(List.of(hit(1000, "Alice", "Rat(1)", 100), hit(4000, "Alice", "Rat(1)", 200)), stats, perHit);
        // an empty sample each second of the 3 s pause
        assertEquals(List.of("1000=100", "2000=0", "3000=0", "4000=200"),
                stats.get("Alice").samples.stream().map(s -> s.time + "=" + s.value).toList());

        // HPS of Bob, who heals before (and without) any hit of his own
        CombatStats.damageMode = 2;
        stats = new HashMap<>(Map.of("Bob", new CombatStats("Bob")));
        CombatStats.processEvents(List.of(hit(1000, "Alice", "Rat(1)", 100), hit(2000, "Bob", "Alice", -400),
                hit(4000, "Bob", "Alice", -400)), stats, null);
        // damageMode is static, so it is set back before the assertion to keep later tests on mode
        // 0.
        CombatStats.damageMode = 0;
        // running average of each second, then the 400 HPS over the 2 s
        assertEquals(List.of(400, 200, 400), stats.get("Bob").samples.stream().map(s -> s.value).toList());
    }
}
