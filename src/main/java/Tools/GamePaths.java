/*
 * Builds every data and log path from the user.home property in a Windows AppData layout. The data
 * paths are computed once when the class loads, while getCombatLogPath builds the game's log path
 * under LocalLow on each call. BossLootExporter uses playersFile as a directory with one folder
 * per player.
 */
package Tools;

import java.io.File;

/**
 * Where the game writes its combat log and where Cindy keeps its own data, all under the user's home.
 */
public final class GamePaths {

	private static final String home = System.getProperty("user.home");

	public static final String localDataDir = home + File.separator + "AppData" + File.separator + "Local" + File.separator + "Cindy";
	public static final String logsDir = localDataDir + File.separator + "logs";
	public static final String tempLogFile = localDataDir + File.separator + "temp.log";
	public static final String playersFile = localDataDir + File.separator + "players";
	public static final String globalsFile = localDataDir + File.separator + "globals";
	public static final String achievementsFile = localDataDir + File.separator + "achievements";
	public static final String submitCountFile = localDataDir + File.separator + "submitcount";
	/**
	 * Points to the per-user Startup folder of the Windows Start Menu.
	 */
	public static final String startupDir = home + File.separator + "AppData" + File.separator + "Roaming" + File.separator + "Microsoft"
			+ File.separator + "Windows" + File.separator + "Start Menu" + File.separator + "Programs" + File.separator + "Startup";

	public static String getCombatLogPath() {
		return home + File.separator + "AppData" + File.separator + "LocalLow" + File.separator + "Orbus" + File.separator + "combat.log";
	}

} // End of class GamePaths
