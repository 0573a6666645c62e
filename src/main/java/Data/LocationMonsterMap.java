/*
 * Maps each location name to a TimeUtils wrapper holding the monster names found there; values
 * come back as Object from this raw map and need a cast.
 */
package Data;

import Converters.TimeUtils;

import java.util.HashMap;

final class LocationMonsterMap extends HashMap {
    LocationMonsterMap() {
        this.put("Sewer", new TimeUtils(new String[]{"Mutated Rat", "Sewer Slime"}));
        this.put("Crypt", new TimeUtils(new String[]{"Dungeon Troll", "Lich King"}));
        this.put("Airship", new TimeUtils(new String[]{"Chaos Purity", "Chaos Hunter"}));
        this.put("Broken Hall", new TimeUtils(new String[]{"Gorgon", "Minotaur"}));
        this.put("Abandoned Mine", new TimeUtils(new String[]{"Dovregubben", "Ancient Mage", "Scav Shaman"}));
        // Both spellings of Mist Keeper, one with a double space, are kept because string lookups
        // compare exactly.
        this.put("Ancient Temple", new TimeUtils(new String[]{"Ancient Guardian", "Mist Keeper", "Mist  Keeper"}));
        this.put("K'tula's Cove", new TimeUtils(new String[]{"Water Wyvern", "King Kar'Nos"}));
        this.put("Plateau of Apophis", new TimeUtils(new String[]{"Chief Mordoken", "Guardian Tothmaug"}));
    }
}
