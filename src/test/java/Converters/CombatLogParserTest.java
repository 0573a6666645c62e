package Converters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Data.CombatEvent;
import Data.Encounter;
import Data.RunState;

class CombatLogParserTest {

    static final long T0 = new TimeOfDay("19:10:00:000").getTimestamp();

    static List<CombatEvent> hits(String target, int... ms) {
        List<String> lines = new ArrayList<>();
        for (int t : ms) {
            lines.add(String.format("19:10:%02d:%03d [Combat] %s took 100 damage from Alice", t / 1000, t % 1000, target));
        }
        CombatLogParser2 parser = new CombatLogParser2();
        parser.reset();
        return parser.parseLines(lines);
    }

    @SafeVarargs
    static List<String> encounters(List<CombatEvent>... parts) {
        List<CombatEvent> events = new ArrayList<>();
        for (List<CombatEvent> part : parts) events.addAll(part);
        return shown(new CombatLogParser().rebuildEncounters(true, events, new RunState()));
    }

    @Test
    void rebuildEncountersSplitsOnA9sGapOrANewBossAndDropsSmallGroups() {
        // a gap of 9 s or more starts a new encounter, less does not
        assertEquals(List.of("5@0", "4@20999"),
                encounters(hits("Sewer Rat(3)", 0, 1000, 2000, 3000, 11999, 20999, 21999, 22999, 23999)));
        // a new boss that is fought on without the old one starts a new encounter...
        assertEquals(List.of("4@0", "6@4000"), encounters(hits("Mutated Rat(12)", 0, 1000, 2000, 3000),
                hits("Sewer Slime(20)", 4000, 6000, 8000, 10000, 12000, 14000)));
        // ...but not when the old one is hit again
        assertEquals(List.of("10@0"), encounters(hits("Mutated Rat(12)", 0, 1000, 2000, 3000), hits("Sewer Slime(20)", 4000),
                hits("Mutated Rat(12)", 6000), hits("Sewer Slime(20)", 8000, 10000, 12000, 14000)));
        // under 4 entries or under 1 s: dropped
        assertEquals(List.of("4@22000", "4@35000"), encounters(hits("Sewer Rat(3)", 0, 1000, 2000,
                12000, 12300, 12600, 12900, 22000, 23000, 24000, 25000, 35000, 36000, 37000, 38000)));
    }

    // entries @ start (ms after 19:10:00)
    static List<String> shown(List<Encounter> found) {
        return found.stream().map(e -> e.entries.size() + "@" + (e.startTime.getTimestamp() - T0)).toList();
    }

    @Test
    void bossTimesAlreadyPassedSplitOnceAndLoseNoEntriesAlsoWhenALiveLogIsResumed() {
        // fights 7 s apart are split by the boss times between them; later lines are resumed on
        List<CombatEvent> events = new ArrayList<>(hits("Sewer Rat(3)", 0, 1000, 2000, 3000, 10000, 11000, 12000, 13000,
                20000, 21000, 22000, 23000, 33000, 34000, 35000, 36000));
        CombatLogParser parser = new CombatLogParser();
        parser.bossTimes.addAll(List.of(T0 + 5000, T0 + 15000));
        assertEquals(List.of("4@0", "4@10000", "4@20000", "4@33000"), shown(parser.rebuildEncounters(true, events, new RunState())));
        events.addAll(hits("Sewer Rat(3)", 46000, 47000, 48000, 49000));
        assertEquals(List.of("4@0", "4@10000", "4@20000", "4@33000", "4@46000"),
                shown(parser.rebuildEncounters(false, events, new RunState())));

        // two boss times in one gap
        parser = new CombatLogParser();
        parser.bossTimes.addAll(List.of(T0 + 5000, T0 + 6000));
        assertEquals(List.of("4@0", "4@10000"),
                shown(parser.rebuildEncounters(true, hits("Sewer Rat(3)", 0, 1000, 2000, 3000, 10000, 11000, 12000, 13000), new RunState())));
    }

    @Test
    void filterByModeKeepsTheEventsBetweenStartAndEnd() {
        RunState state = new RunState();
        state.startTime = new TimeOfDay("19:10:02:000");
        state.endTime = new TimeOfDay("19:10:03:000");
        List<CombatEvent> kept = CombatLogParser.filterByMode(hits("Sewer Rat(3)", 1000, 1999, 2000, 3000, 3001, 4000),
                new ArrayList<>(), state);
        assertEquals(List.of(2000L, 3000L),
                kept.stream().map(e -> e.time.getTimestamp() - T0).toList());
    }
}
