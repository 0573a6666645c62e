package Drawing;

import static org.junit.jupiter.api.Assertions.*;

import Data.CombatEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class MainScreenTest {

	static final String RAT = "Mutated Rat(12) took ";
	MainScreen screen;

	Object field(String name) throws Exception {
		var f = MainScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	// feeds combat lines; answers how often the chime played
	int feed(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The chime prints "Sound: confirm"; stdout is captured to count it and put back
		// afterward.
		System.setOut(new PrintStream(captured, true));
		try {
			for (String line : lines) screen.onLine("19:10:00:000 [Combat] " + line);
		} finally {
			System.setOut(out);
		}
		// With limit -1 trailing empty parts are kept, so parts minus one equals the count.
		return captured.toString().split("Sound: confirm", -1).length - 1;
	}

	String history() throws Exception {
		return ((List<?>) field("history")).stream().map(e -> "" + ((CombatEvent) e).damage).collect(Collectors.joining(" "));
	}

	@Test
	void damageAlerts() throws Exception {
		screen = new MainPanel().alerts;
		TitledNote loadout = new TitledNote();
		RuleRow range = new RuleRow();
		// Alerts sound for a hit from 4000 to 9500.
		range.low = 4000;
		range.high = 9500;
		loadout.items.add(range);
		MainScreen.registerLoadout(loadout);
		((JComboBox<?>) field("loadoutCombo")).setSelectedItem(loadout);
		JTextField name = (JTextField) field("nameField");
		// An empty name is filled from the first hit's source.
		name.setText("");

		assertEquals(1, feed(RAT + "5000 damage from Alice"));
		assertEquals("Alice", name.getText());
		assertEquals("5000", history());

		// A critical is divided by 1.5 before the check: 12000 / 1.5 = 8000, inside the range.
		assertEquals(1, feed(RAT + "12000 damage from Alice (Critical)")); // 8000 after / 1.5
		// 3000 is below, Bob is not the named player, the 6000 is taken by Alice, 9600 is above
		// and the small hits are below.
		assertEquals(0, feed(RAT + "3000 damage from Alice", RAT + "6000 damage from Bob", "Alice took 6000 damage from Mutated Rat(12)",
				RAT + "9600 damage from Alice", RAT + "200 damage from Alice", RAT + "300 damage from Alice", RAT + "400 damage from Alice"));
		// Raw damage is kept and only the last six of Alice's hits remain, so 5000 drops out.
		assertEquals("12000 3000 9600 200 300 400", history());
	}

	static Object get(Object o, String name) throws Exception {
		var f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void loadoutWindowReopensAndSavesBadBounds() throws Exception {
		LoadoutConfigPanel window = new LoadoutConfigPanel();
		JButton newRule = (JButton) get(window, "newRuleButton"), save = (JButton) get(window, "saveButton");
		window.showWindow(true, null);
		newRule.doClick();
		TitledNote first = (TitledNote) get(window, "loadout");
		List<RuleRow> rows = first.items;
		// The second row is the rule just added by the click.
		rows.get(1).highField.setText("");
		save.doClick(); // an empty bound: saved, the rule keeps its bounds
		assertTrue(TitledNote.notes.contains(first));
		assertEquals(List.of(4000, 0, "0"), List.of(rows.get(1).low, rows.get(1).high, rows.get(1).highField.getText()));

		window.showWindow(true, null); // a new one-rule loadout: the old rows are gone
		for (RuleRow row : rows) assertNotSame(window, row.removeButton.getParent());
		save.doClick();

		window.showWindow(true, first); // its rows come back; a new rule goes below them
		for (RuleRow row : rows) assertSame(window, row.removeButton.getParent());
		newRule.doClick();
		// Rows are 35 px apart and the new rule button sits one row below the last.
		assertEquals(rows.get(1).lowField.getY() + 35, rows.get(2).lowField.getY());
		assertEquals(rows.get(2).lowField.getY() + 35, newRule.getY());
		window.showWindow(false, null);
	}
}
