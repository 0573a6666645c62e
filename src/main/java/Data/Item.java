/*
 * Holds the category of an item; only code in the Data package can construct one.
 */
package Data;

public final class Item {
    public ItemCategory category;

    Item(ItemCategory category, String name) {
        this.category = category;
    }
}
