/*
 * Defines a fixed set of eight categories, each with a lookup key, a display class and an index
 * from 1 to 8. Lookup by key scans the shared list of these instances, and toString shows the key
 * capitalized.
 */
package Data;

import java.util.List;

public final class ItemCategory {
    public static ItemCategory SWORDBOARD = new ItemCategory("swordboard", "warrior",  1);
    public static ItemCategory PALADIN    = new ItemCategory("paladin",    "paladin",  2);
    public static ItemCategory MUSKETEER  = new ItemCategory("orbhealer",  "musketeer", 3);
    public static ItemCategory BARD       = new ItemCategory("bard",       "bard",      4);
    public static ItemCategory SHAMAN     = new ItemCategory("shaman",     "shaman",    5);
    public static ItemCategory MAGE       = new ItemCategory("runemage",   "mage",      6);
    public static ItemCategory RANGER     = new ItemCategory("archer",     "ranger",    7);
    public static ItemCategory GAMBLER    = new ItemCategory("gambler",    "scoundrel", 8);

    /**
     * Must stay after the constants: static fields initialize in order, and if placed earlier the
     * list would be filled with nulls.
     */
    private static List       allCategories = new ItemCategoryList();

    public final String key;
    public final String displayClass;
    private final String displayName;
    public final int index;

    private ItemCategory(String key, String displayClass, int idx) {
        this.key   = key;
        this.displayClass = displayClass;
        // Capitalizes the key, so "runemage" becomes "Runemage"; an empty key would throw.
        this.displayName = key.substring(0, 1).toUpperCase() + key.substring(1).toLowerCase();
        this.index = idx;
    }

    public final static List getAllCategories() {
        return allCategories;
    }

    /**
     * Returns the first exact key match, or null when none matches.
     */
    public final static ItemCategory findByKey(String key) {
         for (Object category : allCategories) {
            ItemCategory cat = (ItemCategory)category;
            if (cat.key.contentEquals(key)) { return cat; }
        }
        return null;
    }

    public final String toString() { return this.displayName; }
}
