/*
 * Starts the desktop application: it stops if the game's combat log is missing, then builds the
 * preferences panel, main panel and tray icon, starts a CleanupThread and shows one window. The
 * static fields are set here for other classes, such as CombatLogBackup, to read.
 */
package main;

import Drawing.MainPanel;
import Drawing.TrayIconManager;
import Settings.PreferencesPanel;
import Settings.SettingsStore;
import Tools.GamePaths;
import Tools.InstanceManager;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class Main {
    public static MainPanel mainPanel;
    public static PreferencesPanel settings;
    public static TrayIconManager tray;

    public static void main(String[] args) {
        // Set before any network code runs, to choose which TLS versions HTTPS connections may
        // use.
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2,TLSv1.3");

        File combatLog = new File(GamePaths.getCombatLogPath());
        if (!combatLog.exists()) {
            int result = JOptionPane.showOptionDialog(null, "Cindy can not start. Orbus was never started on this PC. Please login on an account on Orbus at-least once." + "\n\nIf you are linking a Quest the first time to a PC, make sure you have the Oculus App and launch the quest specifically in PC mode!", "Orbus never started", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new String[]{"Exit program"}, 0);

            // With a single option the dialog returns 0, or -1 when closed, so the program exits
            // either way.
            if (result != 1) {
                System.exit(0);
            }
        }

        // Any command-line argument starts the main window hidden.
        boolean setVisible = args.length == 0;

        InstanceManager.initialize();

        // No stored OpenedBefore value counts as a first launch, which opens the preferences
        // window instead of the main window.
        boolean firstLaunch = SettingsStore.loadSetting("OpenedBefore") == null;
        settings = new PreferencesPanel();

        try {
            mainPanel = new MainPanel();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        tray = new TrayIconManager();
        tray.showTrayIcon(mainPanel);

        TrayIconManager.setFrameIcon(mainPanel.frame);
        CleanupThread cleanupThread = new CleanupThread();
        cleanupThread.start();

        if (!firstLaunch) {
            mainPanel.setWindowVisible(setVisible);
        } else {
            settings.showWindow(true);
        }
    }
}
