package Drawing;

import static org.junit.jupiter.api.Assertions.*;

import BelteRio.TextField;
import BelteRio.ToggleButton;
import Tools.GamePaths;
import java.io.File;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LeaderboardPanelTest {

	/**
	 * Dates are taken from today, so the day filter and daysSince see 0, 3 and 12 days.
	 */
	static final LocalDate DAY = LocalDate.now();
	static final String LOG = log(0);
	static LeaderboardPanel board;

	static String log(int daysAgo) {
		LocalDate day = DAY.minusDays(daysAgo);
		// Only the numbers follow the date; the month and weekday labels are fixed text.
		return String.join(File.separator, "", "" + day.getYear(), day.getMonthValue() + "(May)",
				day.getDayOfMonth() + "(Sunday)", "19_10.log");
	}

	// a shard record in the two files read here, as ShardInfo.recordNewShard writes them
	static void record(String player, String boss, int level, int dps, int ms, String cls, int daysAgo) throws Exception {
		// Fields: log path, time, dps, fight ms, shard level, class, id and fellowship.
		String rec = log(daysAgo) + " 19:10:00:000 " + dps + " " + ms + " " + level + " " + cls + " 42 The_Fellows";
		// The player's own file has two spaces before the boss, as ShardInfo writes it.
		append(Path.of(GamePaths.playersFile, player, "global"), rec + "  " + boss);
		append(Path.of(GamePaths.globalsFile, "global"), rec + " " + player + " " + boss);
	}

	static void append(Path file, String line) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	@BeforeAll
	static void setUp() throws Exception {
		// Lines are appended, so the files are cleared once before all tests.
		Files.deleteIfExists(Path.of(GamePaths.playersFile, "Alice", "global"));
		Files.deleteIfExists(Path.of(GamePaths.globalsFile, "global"));
		record("Alice", "Minotaur", 25, 9000, 60000, "runemage", 12);
		record("Alice", "Gorgon", 12, 8000, 90000, "runemage", 3);
		record("Bob", "Minotaur", 12, 7000, 45000, "archer", 0);
		record("Bob", "Gorgon", 18, 6000, 120000, "archer", 0);
		record("Alice", "Minotaur", 18, 5000, 30000, "bard", 0);
		board = new MainPanel().leaderboard;
	}

	static List<?> list(String name) throws Exception {
		var f = LeaderboardPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return (List<?>) f.get(board);
	}

	// the global list, columns SHARD_LVL, PLAYER, PLAYED_CLASS, BOSS, DPS, FIGHT_TIME; answers Player's Duplicates toggle
	static ToggleButton reload() throws Exception {
		// With no player name the list is the global one.
		board.playerName = null;
		board.reload();
		board.applyFiltersAndSort();
		return (ToggleButton) list("toggleButtons").get(1);
	}

	static String shown() throws Exception {
		return list("visibleEntries").stream().map(o -> (LeaderboardRow) o)
				.map(r -> r.player + r.shardLevel + "/" + r.dps).collect(Collectors.joining(" "));
	}

	static String filtered(TextField field, String text) throws Exception {
		field.text = text;
		board.applyFiltersAndSort();
		field.text = "";
		return shown();
	}

	@Test
	void recordsListedByShardLevelThenDps() throws Exception {
		ToggleButton dups = reload();
		// With no duplicates, each player shows only the best record, by level and then by dps.
		assertEquals("Alice25/9000 Bob18/6000", shown()); // "No Duplicates" on Player by default
		dups.action.onPress(dups);
		assertEquals("Alice25/9000 Bob18/6000 Alice18/5000 Alice12/8000 Bob12/7000", shown());
	}

	@Test
	void filtersSearchAndDays() throws Exception {
		ToggleButton dups = reload();
		dups.action.onPress(dups);
		List<?> fields = list("filterFields");
		// Field 5 is fight time in seconds: 90 and 120 s are over 80; 60, 30 and 45 s are under.
		assertEquals("Bob18/6000 Alice12/8000", filtered((TextField) fields.get(5), ">80"));
		assertEquals("Alice25/9000 Alice18/5000 Bob12/7000", filtered((TextField) fields.get(5), "<80"));
		// Field 0 takes an inclusive level range: 12 and 18 pass, 25 does not.
		assertEquals("Bob18/6000 Alice18/5000 Alice12/8000 Bob12/7000", filtered((TextField) fields.get(0), "10-20"));
		// "MAGE" matches "runemage", so class search ignores case and matches within the name.
		assertEquals("Alice25/9000 Alice12/8000", filtered((TextField) fields.get(2), "MAGE"));

		board.playerName = "Alice";
		board.reload();
		// A player's own list shows the newest record first: 0, 3, then 12 days old.
		assertEquals("18/5000 12/8000 25/9000", shown());
		board.sortOrders.put(LeaderboardColumn.DATE, 0); // a click on Date: 12, 3, 0 days, not as text
		board.applyFiltersAndSort();
		assertEquals("25/9000 12/8000 18/5000", shown());
		assertEquals("0", LeaderboardPanel.daysSince(LOG));
	}
}
