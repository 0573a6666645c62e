/*
 * Estimates a shard level from the damage mobs took. computeLevels divides each known mob's damage
 * taken by its multiplier and sorts the results. estimateLevel looks for a jump separating a lower
 * and an upper group, scales the upper group down, maps every value to the nearest entry of
 * levelThresholds with findLevelIndex and returns the most frequent index as text. eliteLevel
 * holds the estimate of the last boss seen by computeLevels and is the fallback when too few
 * values remain.
 */
package Converters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class LevelEstimator {

    public static final int[] levelThresholds;
    static final Multiplier mobNormal;
    static final Multiplier mobBrute;
    static final Multiplier bossTier1;
    static final Multiplier bossTier2;
    static final Multiplier bossTier3;
    static final Multiplier bossTier4;
    private static Map mobMultipliers;

    /**
     * -1 means no boss was seen in the last computeLevels call.
     */
    private static double eliteLevel = -1.0;

    public static String estimateLevel(final List list, final Tools.SocketClient zone) {
        boolean brokenHall = false;
        if (zone.name.equals("Broken Hall")) {
            brokenHall = true;
        }
        final List levels = computeLevels(list);
        int splitIndex = 0;
        double ahead3 = -1.0;
        double ahead2 = -1.0;
        double ahead1 = -1.0;
        // look for a jump of at least 1.8x against the value three places higher
        for (int i = levels.size() - 1; i >= 0; --i) {
            final double value = ((Integer) levels.get(i)).intValue();
            if (value > LevelEstimator.levelThresholds[0] && ahead3 / value >= 1.8) {
                splitIndex = i + 2;
                break;
            }
            ahead3 = ahead2;
            ahead2 = ahead1;
            ahead1 = value;
        }
        final boolean foundJump = splitIndex > 0;
        final int remaining = levels.size() - splitIndex;
        // With fewer than three values from splitIndex on, the result is the boss's index followed
        // by "??", or "?" when no boss was seen.
        if (remaining < 3) {
            if (LevelEstimator.eliteLevel >= 0.0) {
                return findLevelIndex(LevelEstimator.levelThresholds, (int)LevelEstimator.eliteLevel) + "??";
            }
            return "?";
        }
        else {
            final double middle = (int) levels.get(splitIndex + (remaining - splitIndex) / 2);
            boolean jumpKnown;
            if (foundJump || brokenHall) {
                jumpKnown = true;
            }
            else {
                jumpKnown = false;
            }
            boolean halve = foundJump;
            // Without a jump, the values are still scaled when the middle value is at least 1.8
            // times the boss estimate; Broken Hall is never scaled.
            if (!jumpKnown && LevelEstimator.eliteLevel >= 0.0 && middle / LevelEstimator.eliteLevel >= 1.8) {
                halve = true;
            }
            if (halve && !brokenHall) {
                for (int j = splitIndex; j < levels.size(); ++j) {
                    levels.set(j, (int) ((int) levels.get(j) / 2.8));
                }
            }
            // One counter per threshold; on ties the index reached last wins, since >= replaces
            // best.
            final int[] counts = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            int best = 0;
            for (int k = 0; k < levels.size(); ++k) {
                final int levelIndex = findLevelIndex(LevelEstimator.levelThresholds, (int) levels.get(k));
                ++counts[levelIndex];
                if (counts[levelIndex] >= counts[best]) {
                    best = levelIndex;
                }
            }
            // If index 0 wins, the highest other index with the largest count takes over when
            // index 0 has more than 7 values and leads by less than half its count; e.g. 10
            // against 6 gives a gap of 4, under 5, so the other index wins.
            if (best == 0) {
                int runnerUp = 1;
                for (int l = 2; l < 16; ++l) {
                    if (counts[l] >= counts[runnerUp]) {
                        runnerUp = l;
                    }
                }
                final int gap = counts[best] - counts[runnerUp];
                if (counts[best] > 7 && gap < counts[best] / 2) {
                    best = runnerUp;
                }
            }
            return "" + best;
        }
    }

    /**
     * Each name must contain "(", since the part before the last one is the map key; mobs not in
     * MobMultiplierMap are skipped. Half of lastHit is subtracted from netDamageTaken before
     * dividing.
     */
    public static List computeLevels(final List list) {
        final ArrayList<Integer> levels = new ArrayList<Integer>();
        LevelEstimator.eliteLevel = -1.0;
        for (final main.CombatStats combatStats : (List<main.CombatStats>) list) {
            final Multiplier multiplier = (Multiplier) LevelEstimator.mobMultipliers.get(combatStats.name.substring(0, combatStats.name.lastIndexOf("(")));
            if (multiplier != null) {
                final double netDamageTaken = combatStats.netDamageTaken - combatStats.lastHit / 2;
                final double estimate = netDamageTaken / multiplier.multiplier;
                levels.add((int)estimate);
                // Multiplier does not override equals, so boss tiers are recognised only as the
                // shared instances stored in the map.
                if (!multiplier.equals(LevelEstimator.bossTier2) && !multiplier.equals(LevelEstimator.bossTier3) && !multiplier.equals(LevelEstimator.bossTier4)) {
                    if (!multiplier.equals(LevelEstimator.bossTier1)) {
                        continue;
                    }
                }
                LevelEstimator.eliteLevel = estimate;
            }
        }
        Collections.sort(levels);
        return levels;
    }

    /**
     * Returns the index of the entry of ascending array a nearest to n, clamped to both ends; an
     * exact halfway case goes to the lower index. E.g. n = 230000 lies 20000 above 210000 and
     * 16230 below 246230, so the result is index 1.
     */
    public static int findLevelIndex(final int[] a, final int n) {
        if (n <= a[0]) {
            return 0;
        }
        if (n >= a[a.length - 1]) {
            return a.length - 1;
        }
        final int binarySearch = Arrays.binarySearch(a, n);
        if (binarySearch >= 0) {
            return binarySearch;
        }
        final int insertionPoint = -binarySearch - 1;
        if (a[insertionPoint] - n < n - a[insertionPoint - 1]) {
            return insertionPoint;
        }
        return insertionPoint - 1;
    }

    static {
        levelThresholds = new int[] { 210000, 246230, 279806, 313383, 369344, 425306, 503651, 559613, 626766, 705112, 794651, 810320, 826525, 850835, 870144, 951633 };
        mobNormal = new Multiplier(1.0);
        mobBrute = new Multiplier(1.26);
        bossTier1 = new Multiplier(18.0);
        bossTier2 = new Multiplier(19.85);
        bossTier3 = new Multiplier(25.0);
        bossTier4 = new Multiplier(31.0);
        // The Multiplier constants are assigned above this line, so the map's constructor stores
        // them rather than nulls.
        LevelEstimator.mobMultipliers = new MobMultiplierMap();
        LevelEstimator.eliteLevel = -1.0;
    }
}
