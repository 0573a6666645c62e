/*
 * Builds the category list in index order 1 to 8 from ItemCategory's constants, which must already
 * be assigned when this runs.
 */
package Data;

import java.util.ArrayList;

final class ItemCategoryList extends ArrayList {
    ItemCategoryList() {
        add(ItemCategory.SWORDBOARD);
        add(ItemCategory.PALADIN);
        add(ItemCategory.MUSKETEER);
        add(ItemCategory.BARD);
        add(ItemCategory.SHAMAN);
        add(ItemCategory.MAGE);
        add(ItemCategory.RANGER);
        add(ItemCategory.GAMBLER);
    }
}
