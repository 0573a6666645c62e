package Drawing;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Class to deal with the menu tray icon.
 */
public final class TrayIconManager implements ActionListener {
	
	private MenuItem closeItem = new MenuItem("Close");
	private SystemTray tray = null;
	private TrayIcon trayIcon = null; 

	/**
	 * The show method triggers the creation of the menu icon.
	 * @param panel The MainPanel.
	 */
	public final void showTrayIcon(MainPanel panel) {
		
		// The tray == null check means repeated calls add the icon and the Close listener only
		// once. If the tray is unsupported, tray stays null.
		if (SystemTray.isSupported() && tray == null) {
			
			try {
				tray = SystemTray.getSystemTray();
				PopupMenu popup = new PopupMenu();
				popup.add(closeItem);
				closeItem.addActionListener(this);
				ImageIcon icon = new ImageIcon("res/cinderella_shoe.png");
				trayIcon = new TrayIcon(icon.getImage(), "Cindy", popup);
				trayIcon.setImageAutoSize(true);
				trayIcon.addMouseListener(new TrayClickListener(this, panel));
				// Throws AWTException when the desktop has no system tray present.
				tray.add(trayIcon);
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The hide methods removes the menu tray icon.
	 */
	public final void hideTrayIcon() {
		// Expects showTrayIcon to have succeeded first, since tray is null otherwise.
		tray.remove(trayIcon);
	}
	
	/**
	 * Sets the frame icon.
	 * @param frame JFrame
	 */
	public static void setFrameIcon(JFrame frame) {
		// The path resolves against the working directory, so res must sit there.
		String currentFolder = (new File(System.getProperty("user.dir"))).getAbsolutePath();
		File file = new File(currentFolder + File.separator + "res" + File.separator + "cinderella_shoe.png");
		
		try {
			frame.setIconImage(ImageIO.read(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only the Close menu item shuts the application down.
		if (e.getSource().equals(closeItem)) {
			Tools.InstanceManager.shutdown(this);
		}
	}
}
