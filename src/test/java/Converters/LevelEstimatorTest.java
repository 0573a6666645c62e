package Converters;

import static org.junit.jupiter.api.Assertions.*;

import Tools.SocketClient;
import java.util.ArrayList;
import java.util.List;
import main.CombatStats;
import org.junit.jupiter.api.Test;

class LevelEstimatorTest {

    private static final SocketClient SEWER = new SocketClient(null, null, "Sewer");

    @Test
    void estimateFromEnoughMobsElseUnknown() {
        // Three rats of the same value give a plain level; two are too few and give "?".
        assertEquals("3", LevelEstimator.estimateLevel(mobs("Sewer Rat", 3, 313383), SEWER));
        assertEquals("?", LevelEstimator.estimateLevel(mobs("Sewer Rat", 2, 313383), SEWER));
        // a boss alone: its own estimate (damage taken less half the last hit, by its multiplier), marked unsure
        List<CombatStats> boss = mobs("Mutated Rat", 1, 18 * 425306 + 1000);
        boss.get(0).lastHit = 2000;
        assertEquals(List.of(425306), LevelEstimator.computeLevels(boss));
        assertEquals("5??", LevelEstimator.estimateLevel(boss, SEWER));
    }

    @Test
    void valuesAfterAJumpOfAtLeast1_8xAreScaledDown() {
        List<CombatStats> list = mobs("Sewer Rat", 3, 279806);         // level 2
        // 2.8 * 425306 / 2.8 = 425306, so the later five rats count as level 5, not as the raw
        // value.
        list.addAll(mobs("Sewer Rat", 5, (int) (2.8 * 425306)));    // level 15 as they are, level 5 once divided by 2.8
        assertEquals("5", LevelEstimator.estimateLevel(list, SEWER));
    }

    /**
     * Builds count mobs named name(0) to name(count - 1), all with the same net damage taken.
     */
    private static List<CombatStats> mobs(String name, int count, int netDamageTaken) {
        List<CombatStats> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CombatStats s = new CombatStats(name + "(" + i + ")");
            s.netDamageTaken = netDamageTaken;
            list.add(s);
        }
        return list;
    }
}
