package Settings;

import static org.junit.jupiter.api.Assertions.*;

import Drawing.MainPanel;
import Tools.GamePaths;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JCheckBox;
import org.junit.jupiter.api.Test;

class PreferencesPanelTest {

	private static void set(PreferencesPanel p, String box, boolean on) throws Exception {
		var f = PreferencesPanel.class.getDeclaredField(box);
		f.setAccessible(true);
		((JCheckBox) f.get(p)).setSelected(on);
	}

	private static void save(PreferencesPanel p, boolean startup) throws Exception {
		set(p, "startupBox", startup);
		set(p, "keepAliveBox", false);
		set(p, "coolKidsBox", true);
		var b = PreferencesPanel.class.getDeclaredField("saveButton");
		b.setAccessible(true);
		// Saving is triggered by an event whose source is the save button.
		p.actionPerformed(new ActionEvent(b.get(p), ActionEvent.ACTION_PERFORMED, "Save"));
	}

	@Test
	void saveWritesSettingsAndStartupShortcut() throws Exception {
		Path settings = Path.of(GamePaths.localDataDir, "settings.txt");
		Path link = Path.of(GamePaths.startupDir, "Run_Cindy.lnk");
		Files.deleteIfExists(settings);
		Files.deleteIfExists(link);
		Files.createDirectories(link.getParent());
		main.Main.mainPanel = new MainPanel();
		PreferencesPanel p = new PreferencesPanel();

		save(p, true);
		// containsAll, since the file may hold other settings as well.
		assertTrue(Files.readAllLines(settings).containsAll(
				java.util.List.of("OpenedBefore=yes", "Startup=yes", "KeepAliveOnClose=no", "CoolKids=yes")));
		assertTrue(Files.isRegularFile(link), "Run_Cindy.lnk not written");
		// A Windows shell link starts with its header size, 0x4C, as a little-endian int.
		assertArrayEquals(new byte[] {0x4C, 0, 0, 0}, java.util.Arrays.copyOf(Files.readAllBytes(link), 4));

		save(p, false);
		assertTrue(Files.readAllLines(settings).contains("Startup=no"));
		// Turning startup off removes the link.
		assertFalse(new File(link.toString()).exists());
	}
}
