package Data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

    @Test
    void parsesNestedObjectsAndArrays() {
        // Numbers keep their own text: 12 stays "12" and 3.5 stays "3.5".
        JsonObject o = JsonObject.parse("{\"characterName\":\"Alice\",\"stats\":{\"level\":12,\"dps\":3.5,\"tags\":[\"a\",\"b\"]},"
                + "\"items\":[{\"id\":7},{\"id\":8}],\"active\":true}");
        assertEquals("Alice", o.get("characterName").toString());
        JsonObject stats = (JsonObject) o.get("stats");
        assertEquals("12", stats.get("level").toString());
        assertEquals("3.5", stats.get("dps").toString());
        // An array prints back compact, without the spaces.
        assertEquals("[\"a\",\"b\"]", stats.get("tags").toString());
        JsonArray items = (JsonArray) o.get("items");
        assertEquals(2, items.size());
        assertEquals("8", ((JsonObject) items.get(1)).get("id").toString());
        assertEquals("true", o.get("active").toString());
    }

    @Test
    void readsEmptyValuesLiteralsEscapesAndSpacedTextAndWritesThemBack() {
        // Spaces around commas, a comma opening a line, a negative number, empty {} and [], null
        // and escapes must all parse.
        JsonObject o = JsonObject.parse("{\n  \"guild\": {},\n  \"tags\": [],\n  \"level\": 12\n,  \"gold\": -40 ,\n"
                + "  \"pets\": [ \"cat\" , \"dog\" ],\n  \"active\": true,\n  \"mount\": null,\n  \"motto\": \"a\\\"b\\nc\\u00e9\"\n}");
        // Eight fields: guild, tags, level, gold, pets, active, mount and motto.
        assertEquals(8, o.size());
        assertEquals("{}", o.get("guild").toString());
        assertEquals("[]", o.get("tags").toString());
        assertEquals("12", o.get("level").toString());
        assertEquals("[\"cat\",\"dog\"]", o.get("pets").toString());
        assertEquals("-40 true null", ((JsonValue) o.get("gold")).toJson() + " " + ((JsonValue) o.get("active")).toJson()
                + " " + ((JsonValue) o.get("mount")).toJson());
        assertEquals("a\"b\nc\u00e9", o.get("motto").toString());
        // toJsonField writes the value under the new key, escapes the quote and newline again,
        // leaves the accented letter as it is and ends with a comma.
        assertEquals("\"mo\":\"a\\\"b\\nc\u00e9\",", o.toJsonField("motto", "mo"));
    }
}
