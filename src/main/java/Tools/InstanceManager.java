package Tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import Drawing.TrayIconManager;

/**
 * One Cindy at a time: the newest started instance writes its id, an older one sees another id and ends.
 */
public final class InstanceManager {

	public static String instanceId;
	private static final File instanceFile = new File(GamePaths.localDataDir, "instance");

	public static void initialize() {
		instanceId = UUID.randomUUID().toString();
		try {
			instanceFile.getParentFile().mkdirs();
			Files.writeString(instanceFile.toPath(), instanceId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void cleanStaleInstances(TrayIconManager tray) {
		try {
			if (!Files.readString(instanceFile.toPath()).equals(instanceId)) shutdown(tray);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void shutdown(TrayIconManager tray) {
		try {
			tray.hideTrayIcon();
		} finally {
			// the program ends also where no tray icon could be added
			System.exit(0);
		}
	}

} // End of class InstanceManager
