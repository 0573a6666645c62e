/*
 * Shows a scrollable list of achievements and keeps their unlock state and the leaderboard
 * submission count in two files. The constructor loads the count, rebuilds the shared static map
 * of entries and replays the unlocked ids stored on disk. onScoreSubmitted is the entry point
 * after each submission: it unlocks class and count achievements and rewrites the count file.
 * unlock appends one id byte per new unlock, and draw renders every entry from the map.
 */
package Drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import Data.ItemCategory;

/**
 * The AchievementsScreen class is used to draw all the achievements the player is able to earn.
 */
public final class AchievementsScreen extends InteractiveScreen {
	
	private Font titleFont = new Font("Arial", Font.BOLD, 28);
    private Font smallFont = new Font("Arial", Font.BOLD, 18);
    private Color lockedColor = new Color(15, 17, 90);
    private Color unlockedColor = new Color(7, 90, 9);
    private Color textColor = new Color(210, 210, 200);
    /**
     * Keys are boxed Byte ids and insertion order is display order; lookups must pass a byte,
     * since an int key would box to Integer and find nothing.
     */
    private static Map achievements = new LinkedHashMap<>();     
    /**
     * Static and shared by every instance; loaded from disk in the constructor and then only
     * changed by onScoreSubmitted.
     */
    private static int scoreCount = 0;
	private int scrollOffset = 0;
    /**
     * Scratch values rewritten on every draw call.
     */
    private int rowY;
    private int hiddenCount;
    
    public AchievementsScreen(MainPanel panel) {
    	super(panel);
    	
    	// Loaded before the entries are built so refreshFirstHint below can already show the
    	// count.
    	AchievementsScreen.scoreCount = loadScoreCount();

        // Achievements

        try {
            // One icon is shared by every entry; if it cannot be read, the IOException skips every
            // put below and the map stays as it was.
            BufferedImage icon = ImageIO.read(new File("./res/trophy.png"));

            // Each construction replaces any existing entry with a locked one; the unlock file
            // read below restores the real state.
            achievements.put(FIRST_SCORE, new ImageInfo(icon, "Don't be shy", "Submit your first score for the global leaderboards.", false));
            achievements.put(ACTIVE_USER, new ImageInfo(icon, "Active user", "Submit 10 scores for the global leaderboard.", false));
            achievements.put(FANATIC_USER, new ImageInfo(icon, "Fanatic user", "Submit 20 scores for the global leaderboard.", false));
            achievements.put(TRUE_FAN, new ImageInfo(icon, "A true fan", "Submit 50 scores for the global leaderboard.", false));

            // Entries with hidden set show a placeholder instead of their subtitle until
            // markUnlocked clears the flag.
            achievements.put(SCOUNDREL_SCORE, new ImageInfo(icon, "Do you feel lucky punk?", "Submit a score with the Scoundrel class.", true));
            achievements.put(RUNEMAGE_SCORE, new ImageInfo(icon, "Amaging!", "Submit a score with the Runemage class.", true));
            achievements.put(SHAMAN_SCORE, new ImageInfo(icon, "Dodge Ball Champion", "Submit a score with the Shaman class.", true));
            achievements.put(RANGER_SCORE, new ImageInfo(icon, "I used to be an adventurer like you...", "Submit a score with the Ranger class.", true));
            achievements.put(WARRIOR_SCORE, new ImageInfo(icon, "Can you stop stabbing me?", "Submit a score with the Warrior class.", true));
            achievements.put(PALADIN_SCORE, new ImageInfo(icon, "Hammer time", "Submit a score with the Paladin class.", true));
            achievements.put(MUSKETEER_SCORE, new ImageInfo(icon, "Who wants to live forever?", "Submit a score with the Musketeer class.", true));
            achievements.put(BARD_SCORE, new ImageInfo(icon, "Bartarded","Submit a score with the obviously superior class Bard.", true));

            achievements.put(EVERY_CLASS, new ImageInfo(icon, "Jack of all trades", "Submit a score of every class at-least once for the global leaderboard.", false));
            achievements.put(SIXTY_NINE_SCORES, new ImageInfo(icon, "69", "Submit 69 scores with the global leaderboard.", true));

            achievements.put(RAPIDITY_RANGER, new ImageInfo(icon, "Rapidity is an art!", "Get over 3 hits per seconds on the global challenge with a rapidity ranger (also 10k+ dps).", false));

            refreshFirstHint();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must run after the map is filled, because markUnlocked looks up each id in it.
        try {
            File f = new File(Tools.GamePaths.achievementsFile);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(Tools.GamePaths.achievementsFile);

                byte[] buffer = in.readAllBytes();
                // Each stored byte is one achievement id; a repeated id only sets the same flags
                // again.
                for (byte currentEntry : buffer) {
                    markUnlocked(currentEntry);
                }

                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
	public final void draw(Graphics2D g) {
        g.setFont(new Font("Arial", Font.BOLD, 40));
        g.setColor(textColor);
        String title = "Achievements";
        g.drawString(title, Settings.Resolution.width / 2 - g.getFontMetrics().stringWidth(title) / 2, 45);

        hiddenCount = 0;
        // Rows start at y 80 and are spaced 60 apart. With scrollOffset 120, rows start at -40,
        // 20, 80, so the first two are counted as hidden and the third is drawn at the top.
        rowY = 80 - scrollOffset;

        for (Object byteVal : achievements.keySet()) {
            ImageInfo info = (ImageInfo) achievements.get(byteVal);

            // Draw a row for each achievement.
            if (rowY < 80) {
                hiddenCount++;
            } else {
                g.setColor(info.unlocked ? unlockedColor : lockedColor);
                g.fillRect(100, rowY, Settings.Resolution.width - 200, 50);

                // Draw image.
                g.drawImage(info.image, 110, rowY + 5, 40, 40, null);

                // Draw title, subtitle, and unlocked status
                g.setColor(textColor);
                g.setFont(titleFont);

                FontMetrics metrics = g.getFontMetrics(titleFont);
                // Baseline sits about 5 pixels plus the cap height below the row top, so the title
                // fits inside the 50 pixel bar.
                int titleHeight = rowY + (metrics.getAscent() - metrics.getDescent()) + 5;

                g.drawString(info.title + (info.unlocked ? " (unlocked)" : ""), 160, titleHeight);

                g.setFont(smallFont);
                metrics = g.getFontMetrics(smallFont);
                // Subtitle baseline is 5 pixels above the bottom of the 50 pixel bar.
                titleHeight = rowY + 50 - 5;

                if (info.hidden) {
                    // Italic is derived from smallFont, so size and boldness stay the same.
                    g.setFont(metrics.getFont().deriveFont(Font.ITALIC));
                    g.drawString("How to unlock is hidden", 160, titleHeight);
                } else {
                    g.drawString(info.subtitle, 160, titleHeight);
                }
            }

            rowY += 60;
        }

        // Draw a hint that says how many rows are hidden, if any.
        if (hiddenCount > 0) {
            g.setColor(unlockedColor);
            g.setFont(new Font("Arial", Font.BOLD, 28));
            String hint = "^ " + hiddenCount + " ^";
            // Drawn just above the first visible row at y 80.
            g.drawString(hint, Settings.Resolution.width / 2 - g.getFontMetrics().stringWidth(hint) / 2, 75);
        }
        
		// Drawn last so the components appear on top of the rows.
		super.draw(g);
	}
    
    /**
     * The leaderboard submission is always counted, even when the class cannot be parsed.
     */
    public static void onScoreSubmitted(String classDespScore, main.CombatStats stats) {
        unlock(FIRST_SCORE);

        int characterClassID = 0;

        try {
            // The parsed value divided by 4 is the category index; for example "21" gives 5. If
            // parsing fails, the id stays 0 and only a category whose index is 0 can match.
            characterClassID = Integer.parseInt(classDespScore) / 4;
        } catch (Exception ex) {
        }

        if (ItemCategory.SWORDBOARD.index == characterClassID) {
            unlock(WARRIOR_SCORE);
        } else if (ItemCategory.BARD.index == characterClassID) {
            unlock(BARD_SCORE);
        } else if (ItemCategory.GAMBLER.index == characterClassID) {
            unlock(SCOUNDREL_SCORE);
        } else if (ItemCategory.PALADIN.index == characterClassID) {
            unlock(PALADIN_SCORE);
        } else if (ItemCategory.MUSKETEER.index == characterClassID) {
            unlock(MUSKETEER_SCORE);
        } else if (ItemCategory.RANGER.index == characterClassID) {
            unlock(RANGER_SCORE);
            // Only reached for the ranger category and needs both thresholds: 3 hits per second
            // and 10000 dps.
            if (stats.hitsPerSecond >= 3 && stats.dps >= 10000) {
                unlock(RAPIDITY_RANGER);
            }
        } else if (ItemCategory.MAGE.index == characterClassID) {
            unlock(RUNEMAGE_SCORE);
        } else if (ItemCategory.SHAMAN.index == characterClassID) {
            unlock(SHAMAN_SCORE);
        }

        // Increase the submission count.
        try {
            // Incremented before writing, so the file always holds the new total.
            scoreCount++;
            File f = new File(Tools.GamePaths.submitCountFile);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            // false truncates the file, so it always holds exactly the latest four bytes.
            FileOutputStream out = new FileOutputStream(f, false);

            // Stored as four big-endian bytes.
            out.write(new byte[]{ (byte) (scoreCount >>> 24), (byte) (scoreCount >>> 16), (byte) (scoreCount >>> 8), (byte) scoreCount });

            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must follow the increment so the first entry's subtitle shows the updated count.
        refreshFirstHint();

        // Threshold checks are separate ifs, so a count that passes several thresholds unlocks
        // each of them; unlock ignores entries that are already unlocked.
        if (scoreCount >= 10) {
            unlock(ACTIVE_USER);
        }

        if (scoreCount >= 20) {
            unlock(FANATIC_USER);
        }

        if (scoreCount >= 50) {
            unlock(TRUE_FAN);
        }

        if (scoreCount >= 69) {
            unlock(SIXTY_NINE_SCORES);
        }

        // Unlock the achievement for having submitted at least once with every class.
        if (((ImageInfo) achievements.get(BARD_SCORE)).unlocked && ((ImageInfo) achievements.get(MUSKETEER_SCORE)).unlocked
            && ((ImageInfo) achievements.get(WARRIOR_SCORE)).unlocked && ((ImageInfo) achievements.get(PALADIN_SCORE)).unlocked
            && ((ImageInfo) achievements.get(RANGER_SCORE)).unlocked && ((ImageInfo) achievements.get(SCOUNDREL_SCORE)).unlocked
            && ((ImageInfo) achievements.get(RUNEMAGE_SCORE)).unlocked && ((ImageInfo) achievements.get(SHAMAN_SCORE)).unlocked) {
            // Checked after this submission's class unlock, so the final missing class completes
            // it right away.
            unlock(EVERY_CLASS);
        }
    }

    /**
     * Appends the id only when the entry exists and is still locked, so each id is written to the
     * file at most once per unlock.
     */
    private static void unlock(byte id) {
    	
        try {
        	
            if (achievements.get(id) != null && !((ImageInfo) achievements.get(id)).unlocked) {
                File f = new File(Tools.GamePaths.achievementsFile);
                
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }

                // true appends, keeping the ids written earlier.
                FileOutputStream out = new FileOutputStream(f, true);

                out.write(new byte[]{ id });

                out.close();

                // Runs only after the write succeeds; if an IOException occurs, the entry stays
                // locked in memory as well.
                markUnlocked(id);
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an id already present in the map; it clears hidden so an unlocked entry shows its
     * real subtitle.
     */
    private static void markUnlocked(byte id) {
        ((ImageInfo) achievements.get(id)).hidden = false;
        ((ImageInfo)achievements.get(id)).unlocked = true;
    }

    @Override
	public final void mouseClicked(MouseEvent e) {
		// These empty handlers satisfy MouseListener; presses still reach components through the
		// inherited mousePressed.
		return;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		return;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		return;
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		return;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		
		int value = e.getWheelRotation();
		
		// One wheel notch moves exactly one 60 pixel row.
		scrollOffset += value * 60;
		
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		
		// Capped at 300, five rows. From 240, a rotation of 2 gives 360, which is clamped to 300.
		if (scrollOffset > 300) {
			scrollOffset = 300;
		}
		
		panel.repaint();
	}

	@Override
	public final void reset() {
		// Reopening the screen starts at the top of the list.
		scrollOffset = 0;
	}
	
	private static int loadScoreCount() {
        int scoreCount = 0;

        try {
            File f = new File(Tools.GamePaths.submitCountFile);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);

                byte[] buffer = in.readAllBytes();

                // Reads at most the first four bytes, big-endian, matching what onScoreSubmitted
                // writes. Bytes 0, 0, 1, 44 give 0, 0, 1, then 256 + 44 = 300. An empty or missing
                // file gives 0.
                for (int i = 0; i < Math.min(buffer.length, 4); i++) {
                    // The & 0xFF keeps bytes of 128 and above positive instead of sign-extended.
                    scoreCount = (scoreCount << 8) + (buffer[i] & 0xFF);
                }

                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return scoreCount;
    }

    /**
     * Rebuilds the first entry's subtitle from scoreCount and adds the count only once it is above
     * zero.
     */
    private static void refreshFirstHint() {
        ((ImageInfo) achievements.get(FIRST_SCORE)).subtitle =
                "Submit your first score for the global leaderboards" + (scoreCount > 0 ? " (submit count: " + scoreCount + " times)" : "");
    }

    /**
     * These values are both the map keys and the bytes stored in the achievements file, so
     * changing one remaps unlocks already saved on disk.
     */
    final static byte FIRST_SCORE = 1;
    final static byte ACTIVE_USER = 2;
    final static byte EVERY_CLASS = 3;
    final static byte SIXTY_NINE_SCORES = 4;

    final static byte BARD_SCORE = 5;
    final static byte WARRIOR_SCORE = 6;

    final static byte SCOUNDREL_SCORE = 7;
    final static byte PALADIN_SCORE = 8;
    final static byte MUSKETEER_SCORE = 9;

    final static byte RUNEMAGE_SCORE = 10;
    final static byte SHAMAN_SCORE = 11;
    final static byte RANGER_SCORE = 12;

    final static byte FANATIC_USER = 13;
    final static byte TRUE_FAN = 14;
    
    final static byte RAPIDITY_RANGER = 15;
    
    public static int[] checksumTable = new int[] { 
    		0, -85, -65, -66, -23, 2, -36, -76, -17, 50, -29, -14, 4, -1, 29, -36, 
    		-85, -69, -28, 35, 28, 8, -8, -28, 5, -22, -31, -4, 34, 12, -27, 29, 
    		92, 23, -68, -50, -37, -64, -29, -16, -41, -79, -35, 13, -68, -23, 62, 3, 
    		-53, 37, 22, -19, 71, 39, -63, -37, 26, 8, -16, -53, -65, 33, 56, -11, 
    		16, 2, -2, 57, 78, -15, -78 
    };
}
