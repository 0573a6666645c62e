/*
 * Reads the item in the first equipment slot of a character JSON and looks up its definition by
 * id. lookupEquipmentDef goes through getEquipmentItem and parseItemRef to get the slot's id, then
 * through CountedTime.ITEMS_BY_ID, and any id without a definition is kept in unknownClassId.
 */
package Converters;

import Data.CountedTime;
import Data.Item;
import Data.JsonArray;
import Data.JsonObject;
import Data.JsonValue;

public final class ItemParser {
    /**
     * Holds the last id that had no definition; a later successful lookup leaves it unchanged.
     */
    public static int unknownClassId = -1;

    // An equipment slot: the item's id (or -1) and the slot object
    public static CountedTime parseItemRef(JsonValue slot) {
        CountedTime result = new CountedTime();
        if (slot instanceof JsonObject) {
            result.item = (JsonObject) slot;
            JsonValue id = (JsonValue) result.item.get("id");
            if (id != null) {
                result.id = Integer.parseInt(id.toString());
            }
        }
        return result;
    }

    // The weapon is in equipment slot 0
    public static CountedTime getEquipmentItem(JsonObject character) {
        return parseItemRef((JsonValue) ((JsonArray) character.get("equipment")).get(0));
    }

    public static Item lookupEquipmentDef(JsonObject character) {
        CountedTime weapon = getEquipmentItem(character);
        Item item = (Item) CountedTime.ITEMS_BY_ID.get(weapon.id);
        if (item == null) {
            unknownClassId = weapon.id;
        }
        return item;
    }
}
