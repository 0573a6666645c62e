package Tools;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

/**
 * What Cindy can tell about the game: its API, its process and its combat log.
 */
public final class Orbus {

	public static String statusMessage = "";
	private static long modifiedTime = 0;
	private static long logLength = 0;

	public static String fetchCharacter(String name) {
		String json = JsonHttpClient.getJson("https://api.orbus.example/character/" + name);
		if (json == null) return "{\"status\":\"error\",\"error\":\"The Orbus API could not be reached\"}";
		return json;
	}

	// The game keeps its combat log locked while it runs
	public static boolean isFileLocked() {
		File log = new File(GamePaths.getCombatLogPath());
		try (FileChannel channel = FileChannel.open(log.toPath(), StandardOpenOption.WRITE)) {
			FileLock lock = channel.tryLock();
			if (lock == null) return true;
			lock.release();
			return false;
		} catch (IOException e) {
			// the game holds the file open without sharing it
			return log.exists();
		}
	}

	public static void recordModifiedTime() {
		File log = new File(GamePaths.getCombatLogPath());
		modifiedTime = log.lastModified();
		logLength = log.length();
	}

	// A game process runs and the combat log was not replaced since recordModifiedTime()
	public static boolean validateEnvironment() {
		boolean running = ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().or(() -> p.info().command()).orElse("").contains("Orbus"));
		if (!running) {
			statusMessage = "(No Orbus process found)";
			return false;
		}
		File log = new File(GamePaths.getCombatLogPath());
		if (log.lastModified() < modifiedTime || log.length() < logLength) {
			statusMessage = "(The combat log was replaced)";
			return false;
		}
		statusMessage = "";
		return true;
	}

} // End of class Orbus
