/*
 * Maps mob base names, without the "(id)" suffix, to the shared Multiplier constants of
 * LevelEstimator: ordinary mobs to 1.0, brutes to 1.26 and bosses to one of four tiers.
 * LevelEstimator builds the single instance in its static initializer after those constants exist,
 * and treats a mob as a boss when its entry is one of the tier objects.
 */
package Converters;

import java.util.HashMap;

final class MobMultiplierMap extends HashMap
{
    /**
     * Keys must match names exactly as parseCombatLine builds them, including spaces and
     * apostrophes; a name missing here is ignored by computeLevels.
     */
    MobMultiplierMap() {
        this.put("Sewer Rat", LevelEstimator.mobNormal);
        this.put("Stafrusher", LevelEstimator.mobNormal);
        this.put("CNRusher", LevelEstimator.mobNormal);
        this.put("Stafrage", LevelEstimator.mobNormal);
        this.put("CNMage", LevelEstimator.mobNormal);
        this.put("Stafrute", LevelEstimator.mobBrute);
        this.put("Tear Minion", LevelEstimator.mobNormal);
        this.put("Tear Wizard", LevelEstimator.mobNormal);
        this.put("Tear Caster", LevelEstimator.mobNormal);
        this.put("Tear Brute", LevelEstimator.mobBrute);
        this.put("Asassian Scav", LevelEstimator.mobNormal);
        this.put("Marksman Scav", LevelEstimator.mobNormal);
        this.put("Pistoler Scav", LevelEstimator.mobNormal);
        this.put("Squipee", LevelEstimator.mobNormal);
        this.put("Scyllama", LevelEstimator.mobNormal);
        this.put("Chaos Claw", LevelEstimator.mobNormal);
        this.put("Gorgon", LevelEstimator.bossTier1);
        this.put("Minotaur", LevelEstimator.bossTier1);
        this.put("Mutated Rat", LevelEstimator.bossTier1);
        this.put("Sewer Slime", LevelEstimator.bossTier1);
        this.put("Dungeon Troll", LevelEstimator.bossTier1);
        this.put("Lich King", LevelEstimator.bossTier1);
        this.put("Chaos Purity", LevelEstimator.bossTier1);
        this.put("Chaos Hunter", LevelEstimator.bossTier1);
        this.put("Dovregubben", LevelEstimator.bossTier1);
        this.put("Scav Shaman", LevelEstimator.bossTier2);
        this.put("Ancient Guardian", LevelEstimator.bossTier1);
        this.put("Mist Keeper", LevelEstimator.bossTier2);
        this.put("Water Wyvern", LevelEstimator.bossTier3);
        this.put("King Kar'Nos", LevelEstimator.bossTier4);
        this.put("Chief Mordoken", LevelEstimator.bossTier4);
        this.put("Guardian Tothmaug", LevelEstimator.bossTier4);
    }
}
