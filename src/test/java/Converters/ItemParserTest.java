package Converters;

import static org.junit.jupiter.api.Assertions.*;

import Data.CountedTime;
import Data.JsonArray;
import Data.JsonObject;
import Data.JsonValue;
import org.junit.jupiter.api.Test;

class ItemParserTest {

	static JsonObject character(int weaponId) {
		// The weapon sits in the first slot and 17 nulls follow, giving the 18 slots asserted
		// below.
		String slots = "{\"id\":" + weaponId + ",\"itemLevel\":30}" + ",null".repeat(17);
		return JsonObject.parse("{\"name\":\"Alice\",\"levels\":{\"bard\":20},\"equipment\":[" + slots + "]}");
	}

	@Test
	void weaponOfCharacterIsLookedUp() {
		JsonObject alice = character(1591);
		assertEquals(1591, ItemParser.getEquipmentItem(alice).id);
		assertSame(CountedTime.ITEMS_BY_ID.get(1591), ItemParser.lookupEquipmentDef(alice));
		assertEquals(Data.ItemCategory.BARD, ItemParser.lookupEquipmentDef(alice).category);

		// An id missing from ITEMS_BY_ID gives no definition and is kept in unknownClassId.
		assertNull(ItemParser.lookupEquipmentDef(character(987654)));
		assertEquals(987654, ItemParser.unknownClassId);

		JsonArray slots = (JsonArray) alice.get("equipment");
		assertEquals(18, slots.size());
		// A JSON null slot still parses, to an item with id -1.
		assertEquals(-1, ItemParser.parseItemRef((JsonValue) slots.get(1)).id);
	}
}
