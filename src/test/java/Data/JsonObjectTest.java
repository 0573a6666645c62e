package Data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

    @Test
    void parsesNestedObjectsAndArrays() {
        JsonObject o = JsonObject.parse("{\"characterName\":\"Alice\",\"stats\":{\"level\":12,\"dps\":3.5,\"tags\":[\"a\",\"b\"]},"
                + "\"items\":[{\"id\":7},{\"id\":8}],\"active\":true}");
        assertEquals("Alice", o.get("characterName").toString());
        JsonObject stats = (JsonObject) o.get("stats");
        assertEquals("12", stats.get("level").toString());
        assertEquals("3.5", stats.get("dps").toString());
        assertEquals("[\"a\",\"b\"]", stats.get("tags").toString());
        JsonArray items = (JsonArray) o.get("items");
        assertEquals(2, items.size());
        assertEquals("8", ((JsonObject) items.get(1)).get("id").toString());
        assertEquals("true", o.get("active").toString());
    }
}
