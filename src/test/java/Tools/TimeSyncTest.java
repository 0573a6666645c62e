package Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

class TimeSyncTest {

    @Test
    void lineTimeMustBeWithinAMinuteOfNow() {
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");
        LocalTime now = LocalTime.now();
        assertTrue(TimeSync.isServerTimeValid(now.format(stamp) + " [System] Dungeon Completed"));
        // The offset is in ms and stays under a second for the current time.
        assertTrue(Math.abs(TimeSync.timeOffset) < 1000);

        // Two minutes off fails the check, yet the 120000 ms offset and difference are still
        // recorded.
        assertFalse(TimeSync.isServerTimeValid(now.minusMinutes(2).format(stamp) + " [System] Dungeon Completed"));
        assertEquals(120000, TimeSync.timeOffset, 1000);
        assertEquals(120000, TimeSync.lastDifference, 1000);
    }
}
