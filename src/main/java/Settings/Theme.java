/*
 * Static colour palette shared by the panels. applyTheme picks accent and secondary colours from a
 * stored code (1 blue, 3 green, anything else including null pink) and can label a button with the
 * result. cycleTheme advances the stored code in the order 1, 2, 3 and back to 1, so code 2 shows
 * as pink.
 */
package Settings;

import java.awt.Color;

import javax.swing.JButton;

public final class Theme {
	
	public static Color pinkColor = new Color(199, 115, 175);
	public static Color accentColor;
	public static Color secondaryColor;
	private static final Color darkBackground = new Color(31, 34, 38);
	private static final Color lightBackground = new Color(36, 34, 38);
	/**
	 * Declared after darkBackground so the static initialiser finds it already set;
	 * defaultPanelColor copies this dark value once, and setDarkMode does not change it.
	 */
	public static Color panelColor = darkBackground;
	public static Color darkGreyColor = new Color(25, 26, 28);
	public static Color creamColor = new Color(232, 216, 164);
	public static Color creamDarkerColor = creamColor.darker();
	public static Color currentColor;
	public static Color selectedColor;
	public static Color purpleColor = new Color(149, 91, 165);
	public static Color defaultPanelColor = panelColor;
	public static Color nearBlackColor = new Color(25, 26, 28);

	public static void applyTheme(final String theme, final JButton b) {

		if (theme != null && theme.contentEquals("1")) {
			
			accentColor = new Color(99, 115, 175);
			secondaryColor = new Color(49, 91, 165);
			if (b != null) {
				b.setText("Theme: BLUE");
				b.setBackground(accentColor);
			}
			
		} else
		if (theme != null && theme.contentEquals("3")) {
			
			accentColor = new Color(0, 115, 0);
			secondaryColor = new Color(0, 91, 0);
			if (b != null){
				b.setText("Theme: GREEN");
				b.setBackground(accentColor);
			}
			
		} else {
		
			accentColor = pinkColor;
			secondaryColor = new Color(149, 91, 165);
			if (b != null) {
				b.setText("Theme: PINK");
				b.setBackground(accentColor);
			}
			
		}
		
		// Current and selected colours follow whichever accent was just chosen.
		currentColor = accentColor;
		selectedColor = accentColor;
		
	} // End of applyTheme(String, JButton)
	
	public static String cycleTheme() {
		String theme = null;
		final String prevTheme = SettingsStore.loadSetting("ColorTheme");
		// An unset theme moves to 1.
		if (prevTheme == null) theme = "1";
		else if (prevTheme.contentEquals("3")) theme = "1";
		else if (prevTheme.contentEquals("1")) theme = "2";
		else if (prevTheme.contentEquals("2")) theme = "3";
		SettingsStore.saveSetting("ColorTheme", theme);
		return theme;
	}
	
	public static void setDarkMode(final boolean dark) {
		if (dark) {
			panelColor = darkBackground;
		} else {
			panelColor = lightBackground;
		}
	} // End of setDarkMode(boolean)
	
} // End of class Theme
