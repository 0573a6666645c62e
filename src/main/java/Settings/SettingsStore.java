/*
 * Persists settings as name=value lines in settings.txt under the local data directory. Every save
 * and load rereads the whole file, with no caching, and first creates it and its parent folders
 * when missing.
 */
package Settings;

import Tools.GamePaths;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class SettingsStore {

	private static String filePath = GamePaths.localDataDir + File.separator + "settings.txt";
	
	/**
	 * Replaces the first line whose trimmed name matches, returns without writing if the trimmed
	 * stored value already equals the new one, and appends a line when no match exists. Lines with
	 * nothing after = are skipped, since split drops the empty trailing part.
	 */
	public static void saveSetting(final String name, final String setting) {
		
		boolean saved = false;
		
		final File settingsFile = new File(filePath);
		ensureFileExists(settingsFile);
		
		// Read lines from the file and replace related lines
		try {

			final List<String> lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
			for (int iL = 0; iL < lines.size(); iL++) {
				
				final String[] split = lines.get(iL).split("=");
				if (split.length > 1) {
					
					final String _name = split[0].trim();
					final String _setting = split[1].trim();
					
					if (_name.contentEquals(name)) {
						// Since this is already saved, no needs to save again
						
						if (!setting.contentEquals(_setting)) {
							lines.set(iL, _name + "=" + setting);
							saved = true;
							break;
						} else {
							return;
						}

					}

				}
				
			}
			
			if (!saved) lines.add(name + "=" + setting);
			Files.write(Paths.get(filePath), lines);
		
		} catch (IOException e) {
			e.printStackTrace();
		}

	} // End of saveSetting(String, String)
	
	/**
	 * Returns the untrimmed text between the first and any second = of the first matching line, so
	 * a value containing = comes back cut short. Null means not found or unreadable.
	 */
	public static String loadSetting(final String name) {
		
		final File settingsFile = new File(filePath);
		ensureFileExists(settingsFile);
		
		// Loop through the file and find any relevant settings
		try {
			
			final List<String> lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
			for (int iL = 0; iL < lines.size(); iL++) {
				
				final String[] split = lines.get(iL).split("=");
				if (split.length > 1) {
					
					final String _name = split[0].trim();
					if (_name.contentEquals(name)) return split[1];

				}
				
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
		
	} // End of loadSetting(String)
	
	private static void ensureFileExists(final File f) {

		if (!f.exists()) {
			
			try {
				
				f.getParentFile().mkdirs();
				f.createNewFile();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	} // End of ensureFileExists(File)
	
} // End of class SettingsStore
