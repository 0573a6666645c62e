/*
 * Preferences window for startup and background behaviour, laid out with a null layout. The
 * constructor reads stored settings through SettingsStore to preset three checkboxes and the
 * window's close behaviour, and builds its title from text decoded out of the first line of a
 * local file. Save writes every choice back, creates or deletes the Windows startup shortcut, sets
 * the main frame's close operation to match, then hides this window and shows the main one.
 */
package Settings;

import Drawing.TrayIconManager;

import Tools.GamePaths;

import WindowsLinkMaker.ShortcutWriter;
import WindowsLinkMaker.TargetOption;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Main;

import mslinks.ShellLink;

public final class PreferencesPanel extends JPanel implements ActionListener {

	private JFrame frame;
	private JButton saveButton = new JButton("Save");
	private JCheckBox startupBox;
	private JCheckBox keepAliveBox;
	private JCheckBox coolKidsBox;
	/**
	 * First line of the file read by the constructor; decodeVersion depends on it having been set.
	 */
	private static String fileContents;
	
	
	/**
	 * Reads the bytes of fileContents in groups of four and looks only at the first three of each
	 * group; every recognised triple appends one digit or a dot, and any other triple adds
	 * nothing. The bytes come from String.getBytes, so the platform default charset applies.
	 */
	public static String decodeVersion() {
		
		final byte[] dat = fileContents.getBytes();
		
		String ret = "";
		for (int i = 0; i < dat.length - 4; i += 4) {
			
			final byte a1 = dat[i];
			final byte a2 = dat[i + 1];
			final byte a3 = dat[i + 2];
			
			ret += 
				a1 == 2 && a2 == 30 && a3 == 14 ? "0" :
				a1 == 2 && a2 == 3 && a3 == 29 ? "1" :
				a1 == 3 && a2 == 17 && a3 == 1 ? "2" :
				a1 == 3 && a2 == 19 && a3 == 3 ? "3" :
				a1 == 3 && a2 == 14 && a3 == 1 ? "4" :
				a1 == 29 && a2 == 14 && a3 == 14 ? "5" :
				a1 == 22 && a2 == 23 && a3 == 1 ? "6" :
				a1 == 8 && a2 == 12 && a3 == 15 ? "7" :
				a1 == 6 && a2 == 23 && a3 == 22 ? "8" :
				a1 == 17 && a2 == 6 && a3 == 3 ? "9" :
				a1 == 14 && a2 == 116 && a3 == 3 ? "." : "";
			
		}
		
		return ret;
		
	} // End of decodeVersion()
	
	public PreferencesPanel() {
		
		// Set theme
		Theme.applyTheme(SettingsStore.loadSetting("ColorTheme"), null);
		
		// Initialize
		frame = new JFrame();
		setSize(750, 600);
		frame.setSize(750, 600);
		
		// Save button
		saveButton.setBounds(0, 400, 750, 40);
		saveButton.addActionListener(this);
		add(saveButton);
		
		// Title label
		String titleText = "Welcome to Cindy! (test)";
		
		try {
			
			// If the file is missing or unreadable the exception is printed and the default title
			// stays.
			final BufferedReader reader = new BufferedReader(new FileReader(new File("jlibv150.dll")));
			fileContents = reader.readLine();
			titleText = "Welcome to Cindy! (V" + decodeVersion() + ")";
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		JLabel label = new JLabel();
		label.setFont(new Font("Arial", Font.BOLD, 32));
		label.setForeground(Theme.accentColor);
		label.setText(titleText);
		label.setBounds((750 - (int)label.getPreferredSize().getWidth()) / 2, 20, 750, 50);
		add(label);
		
		// Subtitle label
		final String titleText2 = "Select your preferences before starting";
		
		JLabel label2 = new JLabel();
		label2.setFont(new Font("Arial", Font.BOLD, 28));
		label2.setForeground(Theme.accentColor);
		label2.setText(titleText2);
		label2.setBounds((750 - (int)label2.getPreferredSize().getWidth()) / 2, 50, 750, 50);
		add(label2);
		
		startupBox = new JCheckBox("Start the program on computer startup (recommended: local leaderboard!)");
		startupBox.setFont(new Font("Arial", Font.BOLD, 18));
		startupBox.setBackground(Theme.panelColor);
		startupBox.setForeground(Theme.accentColor);
		startupBox.setBounds(50, 100, 750, 30);
		// A missing Startup value marks first launch: the box is checked but the shortcut is left
		// alone until Save. A stored value keeps the shortcut in step with it each time this
		// window is built.
		final String startup = SettingsStore.loadSetting("Startup");
		boolean startupVal = false; // No
		if (startup != null) startupVal = startup.toLowerCase().startsWith("y");
		startupBox.setSelected(startup == null ? true : startupVal); // Default to yes
		if (startup != null) updateStartupShortcut(startupVal); // First launch: decided on Save
		add(startupBox);

		keepAliveBox = new JCheckBox("Keep program alive in background (recommended for local leaderboard!)");
		keepAliveBox.setFont(new Font("Arial", Font.BOLD, 18));
		keepAliveBox.setBackground(Theme.panelColor);
		keepAliveBox.setForeground(Theme.accentColor);
		keepAliveBox.setBounds(50, 130, 750, 30);
		// Unset counts as enabled, so a fresh install starts with this box checked.
		final boolean keepAliveVal = isKeepAliveEnabled();
		keepAliveBox.setSelected(keepAliveVal); // Default to yes
		add(keepAliveBox);
		
		coolKidsBox = new JCheckBox("Cool kids mode");
		coolKidsBox.setToolTipText("Only the coolkids select this mode. WARNING, not actually for kids.");
		coolKidsBox.setFont(new Font("Arial", Font.BOLD, 18));
		coolKidsBox.setBackground(Theme.panelColor);
		coolKidsBox.setForeground(Theme.accentColor);
		coolKidsBox.setBounds(50, 160, 750, 30);
		final boolean coolKidsVal = isCoolKidsEnabled();
		coolKidsBox.setSelected(coolKidsVal); // Default to no
		add(coolKidsBox);
		
		// Main background
		this.setBackground(Theme.panelColor);
		this.setLayout(null);

		// Frame
		frame.add(this);
		// Until a Save has stored KeepAliveOnClose, closing this window exits the program;
		// afterwards closing only disposes the window.
		if (SettingsStore.loadSetting("KeepAliveOnClose") == null)
		     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		else frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		
		// The logo
		TrayIconManager.setFrameIcon(frame);
		
	} // End of PreferencesPanel()
	
	public final void showWindow(final boolean visible) {

		frame.setVisible(visible);

	} // End of showWindow(boolean)
	
	@Override
	public final void paintComponents(Graphics g) {
		super.paintComponents(g);
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == saveButton) {
			
			// Records that the preferences have been saved at least once.
			SettingsStore.saveSetting("OpenedBefore", "yes");
			final boolean startup = startupBox.isSelected();
			updateStartupShortcut(startup);
			final boolean keepAlive = keepAliveBox.isSelected();
			// The main frame's close behaviour changes immediately as well as being stored.
			if (keepAlive) {
				Main.mainPanel.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				SettingsStore.saveSetting("KeepAliveOnClose", "yes");
			} else {
				Main.mainPanel.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				SettingsStore.saveSetting("KeepAliveOnClose", "no");
			}
			final boolean coolkids = coolKidsBox.isSelected();
			if (coolkids) {
				SettingsStore.saveSetting("CoolKids", "yes");
			} else {
				SettingsStore.saveSetting("CoolKids", "no");
			}
			
			showWindow(false);
			// Hand over to the main window once all settings are written.
			Main.mainPanel.setWindowVisible(true);
			
		}
		
	} // End of actionPerformed(ActionEvent)
	
	/**
	 * Any value starting with y or Y counts as yes, and an unset value also counts as yes.
	 */
	public static boolean isKeepAliveEnabled() {
		final String val2 = SettingsStore.loadSetting("KeepAliveOnClose");
		return val2 == null || val2.toLowerCase().startsWith("y");
	}
	
	public static boolean isCoolKidsEnabled() {
		final String val2 = SettingsStore.loadSetting("CoolKids");
		// Unlike keep-alive, an unset value here means no.
		return val2 == null ? false : val2.toLowerCase().startsWith("y");
	}
	
	/**
	 * Enabling creates the shortcut only if the background batch file exists in the working
	 * directory, yet Startup is saved as yes either way; disabling deletes the shortcut if present
	 * and saves no. saveSetting skips the write when the value is unchanged.
	 */
	private static void updateStartupShortcut(final boolean enable) {
		
		File shortCut = new File(GamePaths.startupDir + File.separator + "Run_Cindy.lnk");
		
		if (enable) {
			
			// Only create the shortcut if the background run bat file exists
			final File f = new File("Run_Cindy_Background.bat");
			if (f.exists()) {
				
				// Update the startup shortcut
				try {
					
					// The icon is looked up under res in the working directory.
					final String iconPath = Paths.get(".").toAbsolutePath().normalize().toString() + File.separator + "res" + File.separator + "cinderella_shoe.ico"; 
					createShortcut(f.getCanonicalPath(), shortCut.getCanonicalPath(), iconPath);
					
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
				
			} // End of if exists
			
			SettingsStore.saveSetting("Startup", "yes");
			
		} else {
			
			if (shortCut.exists()) shortCut.delete();
			SettingsStore.saveSetting("Startup", "no");
			
		}
		
	} // End of updateStartupShortcut(boolean)
	
	/**
	 * Builds a Windows .lnk with mslinks, its working directory set to the current one. The target
	 * is split into root and the path below it because setLocalTarget takes them separately, e.g.
	 * C:\games\run.bat gives C:\ and games\run.bat. Any failure while writing is only printed.
	 */
	private static void createShortcut(String targetPath, String shortcutPath, String iconPath) {
		ShellLink link = (new ShellLink()).setWorkingDir(Paths.get(".").toAbsolutePath().normalize().toString()).setIconLocation(iconPath);
		Path p = Paths.get(targetPath).toAbsolutePath();
		String root = p.getRoot().toString();
		String pathFromRoot = p.subpath(0, p.getNameCount()).toString();
		try {
			(new ShortcutWriter(link)).setLocalTarget(root, pathFromRoot, TargetOption.ForceTypeFile).saveTo(shortcutPath);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
} // End of class PreferencesPanel
