package Converters;

import Data.CountedTime;
import Data.Item;
import Data.JsonArray;
import Data.JsonObject;
import Data.JsonValue;

public final class ItemParser {
    public static int unknownClassId = -1;

    // An equipment slot: the item's id (or -1) and the slot object
    public static CountedTime parseItemRef(JsonValue slot) {
        CountedTime result = new CountedTime();
        if (slot instanceof JsonObject) {
            result.time = (JsonObject) slot;
            JsonValue id = (JsonValue) result.time.get("id");
            if (id != null) {
                result.count = Integer.parseInt(id.toString());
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
        Item item = (Item) CountedTime.ITEMS_BY_ID.get(weapon.count);
        if (item == null) {
            unknownClassId = weapon.count;
        }
        return item;
    }
}
