/*
 * Runs a timed challenge against a training dummy and reports the result to a server. A worker
 * started from the button press leads into startChallenge, which does a version and id handshake
 * and then waits up to about 16 seconds for a fight that starts after the wait began. runFight
 * then polls the parsed combat log every countdown tick, rechecks the zone, the opponent, the
 * timing and the equipment, and near the 150 second mark rebuilds the fight from raw log lines.
 * Only when that rebuild matches the parsed records byte for byte does it send an encrypted
 * summary. Static fields (currentPlayer, fightStartTime, playerLevel, combatDuration) carry state
 * between these steps and draw.
 */
package Drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import main.CombatStats;

@SuppressWarnings("unused")
public final class DummyChallenge extends InteractiveScreen {
	/**
	 * The one toggle button; its text and clickable flag show the stage: "Start challenge!",
	 * "Fight!" or "Press to cancel".
	 */
	private BelteRio.ToggleButton button;
	/**
	 * Both strings are written only by setStatus and drawn centred by draw, with the detail in
	 * green above the message.
	 */
	private String statusMessage = "", statusDetail = "";
	private Color statusColor;
	/**
	 * Set in runFight to levelScale(33.5) / levelScale(itemLevel); a "+7" figure is shown only
	 * when it is above 1.01.
	 */
	private double damageMultiplier = 0;
	
	/**
	 * Stays null until runFight takes the first player entry, and draw adds a stats row only when
	 * this is not null.
	 */
	static CombatStats currentPlayer;
	
	private BelteRio.TopLinkLabel linkButton;
	
	static int damage = 0;
	
	/**
	 * 0 for normal fights; runFight sets 1 for the bard class, and in that mode a button press
	 * only resets the screen.
	 */
	private int mode = 0;
	/**
	 * A wall-clock time moved back by the time already logged for the fight, so the 150 second
	 * countdown starts at the first hit rather than at detection.
	 */
	private static long fightStartTime;
	/**
	 * The rounded second at which the countdown wait at the end of runFight last let the loop go
	 * on.
	 */
	private static long lastCountdownSecond;
	/**
	 * Each warning flag is cleared at the start of a fight and set before its sound plays, so each
	 * alert plays once per fight.
	 */
	private boolean twoMinuteWarningSent = false;
	private boolean oneMinuteWarningSent = false;
	private boolean thirtySecondWarningSent = false;
	private boolean tenSecondWarningSent = false;
	/**
	 * Level of the class that matches the equipped weapon's category; -1 until a match is found.
	 */
	private static int playerLevel = -1;
	
	private Thread fightThread = null;
	
	private static boolean challengeActive = false;
	
	/**
	 * Builds a hidden update link, a leaderboard link and the centred start button, then sets the
	 * first status message.
	 */
	public DummyChallenge(MainPanel panel) {
		super(panel);
		
		int xx = Settings.Resolution.width / 2;
		
		Font titleFont = new Font("Verdana", Font.BOLD, 50);
		
		linkButton = new BelteRio.TopLinkLabel(this, panel, "Update Cindy link here", "", xx, 320, titleFont, Color.GREEN);
		linkButton.setVisible(false);
		
		new BelteRio.LinkLabel(this, panel, "View leaderboard", "https://" + Tools.Server.getHost(), xx, 100, titleFont, Color.LIGHT_GRAY);
		
		int yy = Settings.Resolution.height / 2 - 35;
		button = new BelteRio.ToggleButton(this, "", xx - 400, yy - 300, 800, 70, new RedrawListener(this), titleFont);
		// Puts the button into its start state ("Start challenge!", clickable) before anything is
		// drawn.
		resetState(true);
		
		setMessage(0, "You can start the Challenge when you are in the " + playerHouseLabel() + ". Just fight the Dummy there.");
	}
	
	/**
	 * Returns true only when Tools.Orbus reports its file locked, a current zone exists, the log's
	 * last zone is the player house, more than 210 s remain before midnight, the newest log entry
	 * is not later than the clock, and the previous fight's window has ended. Every refusal sets a
	 * red message.
	 */
	final boolean canStartChallenge() {
		panel.controls.setSimpleView(true);
		panel.runUpdate();
		
		if (!Tools.Orbus.isFileLocked()) {
			setMessage(1, "Please be in Orbus");
			
			return false;
		}
		
		Tools.SocketClient zone = panel.parser.currentZone;
		if (zone != null && checkZoneFromLog(null)) {
			// 86400000 ms is one day; for example, at 23:57:00 only 180000 ms remain, which is
			// under 210000, so the start is refused.
			if (86400000 - Converters.TimeOfDay.millisSinceMidnight() < 210000) {
				setMessage(1, "Can not use this feature right before midnight. Wait after midnight");
				
				return false;
			}
			if (panel.allEntries.size() > 0) {
				Data.CombatEvent lastEntry = panel.allEntries.get(panel.allEntries.size()-1);
				
				// A last entry with a later time of day than the clock means the log's times and
				// the clock have crossed midnight differently.
				if (Converters.TimeOfDay.millisSinceMidnight() < lastEntry.time.getTimeOfDayMillis()) {
					setMessage(1, "Cindy breaks past midnight. Attack something to fix it.");
					
					return false;
				}
			}
			if (panel.currentGroups.size() > 0) {
				Data.Encounter lastFight = panel.currentGroups.get(panel.currentGroups.size()-1);
				long sinceLastFight = Converters.TimeOfDay.millisSinceMidnight() - lastFight.endTime.getTimeOfDayMillis();
				// Time left before the previous fight's idle window closes; Math.ceil rounds up,
				// so 4001 ms shows as 5 seconds and 4000 ms as 4.
				long waitLeft = Converters.CombatLogParser.windowMs - sinceLastFight;
				
				if (waitLeft > 0) {
					setMessage(1, "You have to wait for the previous fight to be over. " + (int)Math.ceil(waitLeft / 1000.0) + " seconds remaining");
					
					return false;
				}
			}
			
			return true;
		} else {
			setMessage(1, "You can't start the challenge. The game does not think you are in the " + playerHouseLabel());
		}
		
		return false;
	}
	
	private static byte randomByte() {
		// Math.random() * 256 lies in 0 to 255.99; the byte cast keeps the low 8 bits, so 128 to
		// 255 become negative values.
		return (byte)(Math.random() * 256);
	}
	
	private byte[] randomBytes() {
		// Length is 2 to 6 bytes.
		int c = (int)(Math.random() * 5) + 2;
		
		byte[] b = new byte[c];
		
		for (int i = 0; i < c; i++)
			b[i] = randomByte();
		
		return b;
	}
	
	/**
	 * Does the server handshake, then polls the log each second until a new fight appears and
	 * hands it to runFight. It resets the button unless runFight reports that it finished on its
	 * own.
	 */
	final void startChallenge() {
		currentPlayer = null;
		
		setMessage(0, "Checking Cindy server online...");
		
		if (!Tools.Server.connect()) {
			setMessage(1, "Denied. Cindy Server is not online.");
			
			return;
		}
		
		String version = Settings.PreferencesPanel.decodeVersion();
		// The version needs at least three dot-separated parts that each parse as a byte, or the
		// lines below throw.
		String[] versionParts = version.split("\\.");
		
		// The random offset is sent as the first header byte and is added into each of the three
		// encoded version bytes.
		byte offset = randomByte();
		
		byte[] versionHeader = new byte[4] ;
		
		versionHeader[0] = offset;
		// Java's % keeps the sign of a negative sum, but the byte cast keeps only the low 8 bits,
		// so the stored value matches the unsigned remainder.
		versionHeader[1] = (byte)((Byte.parseByte(versionParts[0]) * 7901 % 251 + offset + 7) % 256);
		versionHeader[2] = (byte)((Byte.parseByte(versionParts[1]) * 7901 % 251 + offset + 2) % 256);
		versionHeader[3] = (byte)((Byte.parseByte(versionParts[2]) * 7901 % 251 + offset + 5) % 256);
		
		ArrayList<Byte> idBytes = new ArrayList<Byte>();
		byte[] id = Tools.InstanceManager.instanceId.getBytes();
		
		// every byte of the id is preceded by a random byte it is offset with
		int idIndex = 0, i = 0;
		while (idIndex < id.length) {
			if (i % 2 == 0)
				idBytes.add(randomByte());
			else {
				byte previous = idBytes.get(idBytes.size() - 1);
				
				byte encoded = (byte)((id[idIndex++] + previous + 6) % 256);
				
				idBytes.add(encoded);
			}
			i++;
		}
		
		byte[] idHeader = new byte[idBytes.size()];
		for (int j = 0; j < idHeader.length; j++)
			idHeader[j] = idBytes.get(j);
		
		byte[] rnd = randomBytes();
		
		// Layout: 4 version bytes, then the paired id bytes, then 2 to 6 random trailing bytes.
		byte[] contents = Converters.GraphicsUtil.concatBytes(Converters.GraphicsUtil.concatBytes(versionHeader, idHeader), rnd);
		
		String keyPart = "" + "KEY_PART";
		byte[] key = ("" + "KEY_PREFIX" + keyPart + "KEY_SUFFIX").getBytes();
		
		// Status is set to -1 before sending so the wait below sees only a fresh reply; it gives
		// up after four 500 ms sleeps, about 2 s.
		Tools.Server.status = -1;
		Tools.Server.sendMessage((byte) 2, Converters.Encryptor.encrypt(contents, key));
		
		{
			int timeout = 0;
			while (Tools.Server.status == -1) {
				if (timeout++ >= 4) {
					setMessage(1, "Denied. No response from Server.");
					return;
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Any reply other than 0 counts as a refusal and reveals the update link.
			if (Tools.Server.status != 0) {//Cindy not updated
				linkButton.setVisible(true);
				setMessage(1, "Denied. Cindy is out of date. You should update Cindy first before using this feature.");
				return;
			}
		}
		
		// Sounds are prepared here so the confirmation and countdown alerts can play once the
		// fight starts.
		Tools.Sounds.initialize();
		
		long waitStart = System.currentTimeMillis();
		// Only a fight whose logged start is later than this moment counts, so a fight already
		// running before the wait does not qualify.
		long sinceMidnight = Converters.TimeOfDay.millisSinceMidnight();
		
		while (MainPanel.activeScreen == panel.challenge) {
			// A 16 s window; the shown seconds use integer division, and the refusal comes on the
			// first poll after the value turns negative.
			long remaining = 16000 - (System.currentTimeMillis() - waitStart);
			setMessage(0, "Waiting for start attack dummy... (" + (remaining / 1000) + " seconds remaining)");
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			panel.runUpdate();
			
			Tools.SocketClient zone = panel.parser.currentZone;
			if (zone == null || !checkZoneFromLog(null)) {
				setMessage(1, "You can't do the challenge. The game does not think you are in the " + playerHouseLabel());
				
				return;
			}else if (remaining < 0) {
				setMessage(1, "Please attack dummy earlier");
				
				return;
			}
			
			if (panel.currentGroups.size() > 0) {
				Data.Encounter fight = panel.currentGroups.get(panel.currentGroups.size() - 1);
				
				long fightStart = fight.startTime.getTimeOfDayMillis();
				if (fightStart > sinceMidnight) {
					// true means runFight ended the attempt with its own message; false means it
					// left its loop, so the wait stops and the screen resets below.
					if (runFight(fight))
						return;
					
					break;
				}
			}
		}
		
		// Reached when the screen is left during the wait or runFight returns false.
		setMessage(1, "Left challenge. Reset.");
		resetState(true);
	}
	
	/**
	 * The zone name matched against "Entered zone:" log lines and used in messages.
	 */
	private static String playerHouseLabel() {
		return "Pl" + "ay" + "er" + " H" + "ou" + "se";
	}
	
	private static double levelScale(double dmg) {
		// floor(5^(1 + 0.06x) * 50): x = 0 gives 250, and x = 10 gives 5^1.6 * 50 ≈ 656. It grows
		// with x, so item levels below 33.5 give a multiplier above 1.
		return Math.floor(Math.pow(5.0, 1 + 0.06 * dmg) * 50);
	}
	
	/**
	 * Needs currentPlayer to be set. In the last 5 s the seconds and dps text is swapped for a
	 * short "Keep fighting!" line.
	 */
	void updateCountdownStatus(long remainingTime, long roundedSeconds) {
		String currDmg = (int) (damageMultiplier * currentPlayer.dps) + " dps";
		String bonusText = damageMultiplier > 1.01 ? " (+7: " + currDmg + ")" : "";
		String additionalText = "";
		String explanationText = "Currently attacking dummy (" + roundedSeconds + " seconds remaining - " + currentPlayer.dps + " dps)" + bonusText;
		
		if (remainingTime <= 5000) {
			additionalText = "Keep fighting!";
			explanationText = "Currently attacking dummy.";
		}
		
		setStatus(0, explanationText, additionalText);
	}
	
	/**
	 * Each threshold is 60 ms past its mark (120 s, 60 s, 30 s, 10 s), so an alert can play on the
	 * tick just before the rounded second.
	 */
	void playCountdownAlerts(long remainingTime) {
		if (!twoMinuteWarningSent && remainingTime <= 120060) {
			twoMinuteWarningSent = true;
			
			Tools.Sounds.playTwoMinuteWarning();
		}
		
		if (!oneMinuteWarningSent && remainingTime <= 60060) {
			oneMinuteWarningSent = true;
			
			String pl = currentPlayer.name;
			try {
				// The player name is reversed and 48 is subtracted from each UTF-8 byte: "ab"
				// becomes "ba", which gives 50, 49. The result is encrypted with the payload that
				// runFight has already shifted.
				String strl = new StringBuilder(pl).reverse().toString();
				byte[] b = strl.getBytes("" + "UTF-8");
				
				for (int i = 0; i < b.length; i++) {
					b[i] -= 48;
				}
				
				Tools.Server.sendMessage((byte) 3, Converters.Encryptor.encrypt(b, Tools.Server.payload));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Tools.Sounds.playOneMinuteWarning();
		}
		
		if (!thirtySecondWarningSent && remainingTime <= 30060) {
			thirtySecondWarningSent = true;
			Tools.Sounds.playThirtySecondsWarning();
		}
		
		if (!tenSecondWarningSent && remainingTime <= 10060) {
			tenSecondWarningSent = true;
			
			Tools.Sounds.playTenSecondsWarning();
		}
	}
	
	/**
	 * Negative once more than 150 s have passed since the back-dated fightStartTime.
	 */
	static long getRemainingFightTime() {
		return 150000L - (System.currentTimeMillis() - fightStartTime);
	}
	
	/**
	 * Volatile because the button handler clears it on another thread while runFight's loop reads
	 * it.
	 */
	volatile boolean fighting = false;
	
	/**
	 * Returns true once the attempt is over with a message set, whether it failed or was
	 * submitted, and false when the loop stops because the screen changed or fighting was cleared.
	 */
	private boolean runFight(Data.Encounter fight) {
		currentPlayer = CombatStats.players.get(0);
		String dataJSON = Tools.Orbus.fetchCharacter(currentPlayer.name);
		// Kept as the baseline character data; later refreshes compare against the equipment taken
		// from it.
		playerJson = dataJSON;
		
		// The error form is detected by its prefix before parsing so its "error" text can be
		// shown.
		if (dataJSON.startsWith("" + "{\"status\":\"error\"")) {
			Data.JsonObject error = Data.JsonObject.parse(dataJSON);
			
			setMessage(1, "Error fetching player " + currentPlayer.name + ": " + error.get("" + "error"));
			
			return true;
		}
		
		Tools.Orbus.recordModifiedTime();
		
		if (!Tools.Orbus.validateEnvironment()) {
			setMessage(1, "Denied. Orbus is not running. " + Tools.Orbus.statusMessage);
			
			return true;
		}
		
		setMessage(0, "Currently attacking dummy");
		
		Data.JsonObject character = Data.JsonObject.parse(dataJSON);
		
		Data.CountedTime weapon = Converters.ItemParser.getEquipmentItem(character);
		
		Data.Item item = Converters.ItemParser.lookupEquipmentDef(character);
		
		playerLevel = -1;
		
		Data.JsonObject levelsElement = (Data.JsonObject) character.get("" + "levels");
		String levelsList = "";
		// Builds "code:value" pairs from category index * 3 + 45 and level * 28; index 2 at level
		// 20 gives "51:560". It also keeps the level of the category that matches the weapon.
		for (Map.Entry entry : (Set<Map.Entry>) levelsElement.entrySet()) {
			Data.ItemCategory category = Data.ItemCategory.findByKey((String) entry.getKey());
			
			if (category != null) {
				int level = Integer.parseInt(((Data.JsonValue) entry.getValue()).toString());
				
				levelsList += Integer.toString(category.index * 3 + 45) + ":" + level * 28 + ",";
				
				if (item != null && item.category.index == category.index)
					DummyChallenge.playerLevel = level;
			}
		}
		
		if (levelsList.length() > 0)
			levelsList = levelsList.substring(0, levelsList.length()-1);
		
		// The level rule is checked only when the weapon is known, and before the unknown-weapon
		// refusal.
		if (item != null && DummyChallenge.playerLevel < 10) {
			setMessage(1, "Please be at-least level 10");
			
			return true;
		}
		
		if (item == null) {
			setMessage(1, "Unknown weapon. Contact dev for adding new weapon. " + Converters.ItemParser.unknownClassId);
			return true;
		}
		
		Data.JsonObject itemObject = weapon.item;
		
		// The level defaults to 1, and half the plus level is added; itemLevel 30 with plus 4
		// gives 32. A field that fails to parse leaves the earlier value.
		double itemLevel = 1;
		try {
			String s = ((Data.JsonValue)itemObject.get("" + "itemLevel")).toString();
			if (s.length() > 0)
				try {
					itemLevel = Integer.parseInt(s);
				} catch (Exception ex) {}
			
			s = ((Data.JsonValue)itemObject.get("" + "itemPlusLevel")).toString();
			if (s.length() > 0)
				try {
					itemLevel += Double.parseDouble(s) / 2.0;
				} catch (Exception ex) {}
		} catch (Exception ex) {}
		
		double dam = 33.5;
		
		// An item level of exactly 33.5 gives 1.0.
		damageMultiplier = levelScale(dam) / levelScale(itemLevel);
		
		long millisSinceMidnight = Converters.TimeOfDay.millisSinceMidnight();
		// The newest group is treated as the fight, and its logged start sets how far
		// fightStartTime is moved back.
		long lastTimeStamp = panel.currentGroups.get(panel.currentGroups.size() - 1).startTime.getTimeOfDayMillis();
		
		long passed = millisSinceMidnight - lastTimeStamp;
		
		fightStartTime = System.currentTimeMillis();
		fightStartTime -= passed;
		
		String className = item.category.key;
		// A bard weapon switches mode to 1 and marks the log parser as pending.
		if (className.equals("" + "bard")) {
			mode = 1;
			Converters.CombatLogParser.hasPending = true;
		}
		
		// The equipment snapshot is compared with every refreshed fetch and is also sent in the
		// final header.
		String equipment = serializeEquipment(  (Data.JsonArray)character.get("" + "equipment")  );
		if (equipment.contains("" + "fir" + "st_st" + "rike")) {
			setMessage(1, "Denied. Sorry, the weapon affix First Strike is not allowed.");
			return true;
		}
		
		// Payload is cleared so only a fresh reply ends the wait; the wait gives up after five 500
		// ms sleeps, about 2.5 s.
		Tools.Server.payload = null;
		Tools.Server.sendMessage((byte) 0, randomBytes());
		int timeout = 0;
		while (Tools.Server.payload == null) {
			if (timeout++ >= 5) {
				setMessage(1, "Denied. No response from Server.");
				return true;
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		long fightStartServerTime = System.currentTimeMillis();
		
		byte[] secret = Tools.Server.payload;
		
		// An empty payload is the server's refusal to start the fight.
		if (secret.length == 0) {
			setMessage(1, "Server did not accept start of fight.");
			return true;
		}
		
		fighting = true;
		
		// When an earlier fight thread exists, the button is disabled and a short pause follows
		// before the new thread starts.
		if (fightThread != null) {
			if (button.clickable) {
				button.clickable = false;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		fightThread = new FightThread(this);
		fightThread.start();
		
		Tools.Sounds.playConfirm();
		
		// From here the button cancels the fight: with fighting set, onButtonPressed clears the
		// flag.
		button.clickable = true;
		button.text = "" + "Press to cancel";
		
		twoMinuteWarningSent = false;
		oneMinuteWarningSent = false;
		thirtySecondWarningSent = false;
		tenSecondWarningSent = false;
		
		int updateCount = 0;
		int failedFetches = 0;
		
		// Shifts every payload byte by 156 in place, for example 100 becomes 0 and -100 becomes
		// 56. Both later encryptions use the shifted bytes, and secret refers to the same array.
		for (int i = 0; i < Tools.Server.payload.length; i++)
			Tools.Server.payload[i] = (byte) ((Tools.Server.payload[i] + 156) % 256);
		
		panel.controls.isLive = true;
		orbusRunning = true;
		// One pass per countdown tick: focus the view on the first monster, reparse, run every
		// check, submit if the end is near, and otherwise wait for the next tick.
		while (MainPanel.activeScreen == panel.challenge && fighting) {
			CombatStats opponent = CombatStats.monsters.get(0);
			final String enemyName = opponent.name;
			panel.controls.scroller.entries.clear();
			panel.controls.addSelection(enemyName);
			panel.dirty = true;
			panel.runUpdate();
			
			if (panel.currentGroups.size() > 0) {
				Tools.SocketClient zone = panel.parser.currentZone;
				// With a player name given, the zone check also fails when the latest damage line
				// not involving that player comes more than 2 s after the zone entry.
				if (zone == null || !checkZoneFromLog(currentPlayer.name)) {
					setMessage(1, "You can't do the challenge. The game does not think you are in the " + playerHouseLabel());
					
					return true;
				}
				
				Data.Encounter currentFight = panel.currentGroups.get(panel.currentGroups.size() - 1);
				
				currentPlayer = CombatStats.players.get(0);
				
				// A changed start time means the log parser began a new fight, so the original one
				// ended.
				if (fight.startTime.getTimeOfDayMillis() != currentFight.startTime.getTimeOfDayMillis()) {
					setMessage(1, "You stopped attacking the enemy early. Fight failed.");
					return true;
				}
				
				long millisSinceMidnight2 = Converters.TimeOfDay.millisSinceMidnight();
				
				long sinceLastHit = millisSinceMidnight2 - currentFight.endTime.getTimeOfDayMillis();
				// Less than 1 s before the idle window would close the fight counts as having
				// stopped attacking.
				long timeLeft = Converters.CombatLogParser.windowMs - sinceLastHit;
				
				if (timeLeft <= 1000) {
					setMessage(1, "Fight stopped. Failed to continue fighting.");
					return true;
				} else if (currentFight.sourceNames.size() > 1) {
					setMessage(1, "You are not the only player. Fight invalid.");
					return true;
				} else if (currentFight.classSwitches.size() > 0) {
					setMessage(1, "Fight stopped. Failed to continue fighting..");
					return true;
				}
				
				long unsyncedFightDur = currentFight.endTime.getTimeOfDayMillis() - currentFight.startTime.getTimeOfDayMillis();
				long unsynced = (Converters.TimeOfDay.millisSinceMidnight() - currentFight.endTime.getTimeOfDayMillis());
				
				// The last logged hit may lag the clock by up to windowMs and lead it by at most
				// 500 ms.
				if (unsynced > Converters.CombatLogParser.windowMs || unsynced < -500) {
					setMessage(1, "Fight failed. Out of sync with reality.");
					return true;
				}
				
				long remainingByLog = 150000L - unsyncedFightDur;
				long remainingByClock = 150000L - (System.currentTimeMillis() - fightStartTime);
				
				// Either measure under 1.8 s starts the ending; for example, 148300 ms of logged
				// fight leaves 1700 ms.
				boolean ending = (remainingByLog < 1800) || (remainingByClock < 1800);
				
				long timeSinceLastUpdate = System.currentTimeMillis() - fightStartServerTime;
				// Runs every 10 s and at the end. Even-numbered runs that are not the end recheck
				// the zone and the dummy's name; the others start a LoaderThread.
				if (timeSinceLastUpdate > 10000 || ending) {
					fightStartServerTime = System.currentTimeMillis();
					
					updateCount++;
					if (updateCount % 2 == 0 && !ending) {
						if (!checkZoneFromLog(null)) {
							setMessage(1, "Cindy does not think you are in the " + playerHouseLabel());
							
							return true;
						}
						
						if (!opponent.name.contains("Training Dummy")) {
							setMessage(1, "Denied. Your not fighting the dummy.");
							
							return true;
						}
					} else {
						LoaderThread loader = new LoaderThread(this);
						loader.start();
					}
				}
				
				if (!orbusRunning) {
					setMessage(1, "Denied. Orbus is not running. (Restart Orbus if keeps happening) " + Tools.Orbus.statusMessage);
					
					return true;
				}
				
				// A refresh result in playerJson is checked once per flag. The first failed fetch
				// is tolerated, and a second fails the fight.
				if (equipmentCheckPending) {
					equipmentCheckPending = false;
					String charContent = playerJson;
					
					if (charContent.startsWith("" + "{\"status\":\"error\"") || charContent.isEmpty()) {
						if (++failedFetches > 1) {
							if (charContent.contains("" + "Character is not included in API data")) {
								setMessage(1, "Sorry, the player " + currentPlayer.name + " has its API disabled, and can not do the challenge.");
							} else {
								setMessage(1, "Player could not be tracked. Does the player " + currentPlayer.name + " exist?");
							}
							
							return true;
						}
					} else {
						Data.JsonObject refreshed = Data.JsonObject.parse(charContent);
						
						item = Converters.ItemParser.lookupEquipmentDef(refreshed);
						
						if (item == null) {
							setMessage(1, "Unknown weapon. Contact dev for adding new weapon. " + Converters.ItemParser.unknownClassId);
							return true;
						}
						
						// Both the weapon's class and the full equipment text must match the
						// values taken when the fight started.
						if (!className.equals(item.category.key)) {
							setMessage(1, "Classes changed. Fight failed.");
							
							return true;
						}
						
						if (!equipment.equals(serializeEquipment(  (Data.JsonArray)refreshed.get("" + "equipment")  ))) {
							setMessage(1, "Class info changed. Fight failed.");
							
							return true;
						}
					}
				}
				
				if (ending) {
					// Sleeps the clock time still left in three equal parts, for example 1500 ms
					// as three 500 ms sleeps, so the submission lands at about the 150 s mark.
					if (remainingByClock > 10) {
						int count = 3;
						for (int i = 0; i < count; i++)
							try {
								Thread.sleep(remainingByClock / count);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					}
					
					// Category index times 4; index 3 gives 12.
					int classScore = item.category.index << 2;
					
					UpdaterThread thread = new UpdaterThread(this);
					thread.start();
					
					CombatStats dummy = CombatStats.monsters.get(0);
					panel.controls.scroller.entries.clear();
					panel.controls.addSelection(dummy.name);
					panel.controls.isLive = true;
					panel.dirty = true;
					panel.runUpdate();
					
					fighting = false;
					
					setMessage(0, "Sending data to server... one sec");
					
					Data.Encounter lastFight = panel.currentGroups.get(panel.currentGroups.size() - 1);
					
					// Must run before combatDuration is read below, since this call sets it.
					// "DummyDummy" is removed from the monster name before matching.
					byte[] loggedRecords = buildCombatPayload(currentPlayer.name, dummy.name.replace("Dummy" + "Dummy",  ""));
					
					long dps = currentPlayer.dps;
					
					long dur = combatDuration;
					
					final int OLD_WINDOW = 145_000;
					long leftOver = 0L;
					
					// short fights are reported as a full window
					if (dur < OLD_WINDOW) {
						leftOver = OLD_WINDOW - dur;
						dur = OLD_WINDOW;
						dps = currentPlayer.totalDamage * 1000L / OLD_WINDOW;
					}
					
					// Base 36 text, so 10000 becomes "7ps".
					String dpsHex = Long.toString(dps, 36);
					String durHex = Long.toString(dur, 36);
					
					byte[] header;
					try {
						// Space-separated fields end with "|", which splits the text header from
						// the binary records.
						header = (currentPlayer.name + " " + String.valueOf(classScore) + " " + equipment + " " + levelsList + " " + dpsHex + " " + durHex + "|"   ).getBytes("UTF-8");
					} catch (UnsupportedEncodingException e1) {
						setMessage(0, "" + "???");
						e1.printStackTrace();
						
						resetState(true);
						
						Tools.Server.disconnect();
						return true;
					}
					
					// The records from the parsed fight must equal those rebuilt from raw log
					// lines byte for byte, or nothing is sent.
					byte[] records = Converters.GraphicsUtil.encodeRecords(lastFight.entries, currentPlayer.name, dummy.name);
					
					boolean recordsMatch = loggedRecords != null;
					recordsMatch = recordsMatch && records.length == loggedRecords.length;
					
					if (recordsMatch) {
						for (int i = 0; i < records.length; i++)
							if (records[i] != loggedRecords[i]) {
								recordsMatch = false;
								break;
							}
					}
					
					if (!recordsMatch) {
						setMessage(1, "Failed. Something went wrong. Data corrupt?");
					} else {
						if (leftOver > 0) {
							// The two bytes 5 and 4 from the end hold a 15-bit gap below a crit
							// flag in the top bit. A gap of 300 plus 25000 gives 25300 = 0x62D4,
							// stored with the crit bit kept.
							int lastRecord = records.length - 1 - 4;
							int gapHigh =  Byte.toUnsignedInt(records[lastRecord]) & 0x7F;
							
							int gap = (gapHigh << 8) + Byte.toUnsignedInt(records[lastRecord + 1]);
							int critBit = Byte.toUnsignedInt(records[lastRecord]) & 0x80;
							
							long newGap = gap;
							newGap += leftOver;
							
							records[lastRecord] = (byte)(critBit | (newGap >> 8) & 0xFF);
							records[lastRecord + 1] = (byte)(newGap & 0xFF);
						}
						
						byte[] contents = Converters.Encryptor.encrypt(Converters.GraphicsUtil.concatBytes(header, records), Tools.Server.payload);
						
						Tools.Server.response = null;
						Tools.Server.sendMessage((byte) 1, contents);
						
						timeout = 0;
						// Waits for a reply for up to nine 500 ms sleeps, about 4.5 s.
						while (Tools.Server.response == null) {
							if (++timeout >= 10)
								break;
							
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// A reply starting with "OK" is success; any text after those two letters
						// replaces the default result message.
						if (Tools.Server.response != null && Tools.Server.response.startsWith("OK")) {
							String currDmg = (int)(damageMultiplier * dps) + " dps";
							String explanationText = "";
							
							if (damageMultiplier > 1.01)
								explanationText += " (+7: " + currDmg + ")";
							String msg = Tools.Server.response.substring(2);
							if (msg.length() > 0)
								setMessage(0, msg);
							else
								setMessage(0, "You're done :). End result of " + currentPlayer.name + ": "+ dps + " dps." + explanationText);
							
							try {
								currentPlayer = currentPlayer.copy();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
							
							AchievementsScreen.onScoreSubmitted(String.valueOf(classScore), currentPlayer);
							
							Converters.CombatLogParser.hasPending = false;
						} else {
							setMessage(1, "Something went wrong? " + Tools.Server.response);
						}
					}
					
					resetState(true);
					
					Tools.Server.disconnect();
					return true;
				}
			}
			
			// waits until the countdown has moved on
			while (true) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				long remaining = getRemainingFightTime();
				
				long roundedSeconds = Math.round(remaining / 1000.0 + 0.39);
				
				if (Math.abs(lastCountdownSecond - roundedSeconds) >= 2 || remaining <= 500) {
					lastCountdownSecond = roundedSeconds;
					break;
				}
			}
		}
		
		return false;
	}
	
	boolean equipmentCheckPending = false;
	boolean orbusRunning = true;
	String playerJson;
	
	/**
	 * Category 0 shows white and 1 shows red and starts an AlertThread; any other value keeps the
	 * previous color.
	 */
	private void setStatus(int category, String message, String subMessage) {
		statusMessage = message;
		statusDetail = subMessage;
		
		if (category == 0) {
			statusColor = Color.WHITE;
		} else if (category == 1) { // Red color
			statusColor = Color.RED;
			
			AlertThread alert = new AlertThread(this);
			alert.start();
		}
		
		panel.repaint();
	}
	
	private void setMessage(int category, String message) {
		setStatus(category, message, "");
	}
	
	/**
	 * Returns the button, the flags and the mode to the start state and clears the parser's
	 * pending mark.
	 */
	void resetState(boolean shouldStartPressed) {
		button.clickable = true;
		
		fighting = false;
		Converters.CombatLogParser.hasPending = false;
		mode = 0;
		
		button.text = "" + "Start challenge!";
		
		panel.repaint();
	}
	
	/**
	 * Time between the first and last rebuilt hits, set by buildCombatPayload and read just after
	 * it in runFight.
	 */
	private static long combatDuration = 0L;
	
	public static boolean isInPlayerHouse() {
		return DummyChallenge.checkZoneFromLog(null);
	}
	
	/**
	 * Reads the whole combat log file and scans it newest first for the latest "Entered zone:"
	 * line. It returns true only when that line names the player house and no foreign hit found on
	 * the way is more than 2 s after the entry. Any exception returns false.
	 */
	private static boolean checkZoneFromLog(String playerName) {
		try {
			List<String> records = new ArrayList<String>();
			
			BufferedReader reader = new BufferedReader(
				    new FileReader(new File(Tools.GamePaths.getCombatLogPath()), StandardCharsets.UTF_8));
			
			// reading is retried after a failure
			while (true) {
				try {
					String strLine;
					while((strLine = reader.readLine()) != null)
						records.add(strLine);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
			reader.close();
			
			Converters.TimeOfDay otherHitTime = null;
			
			boolean success = false;
			int recCount = records.size();
			int recordCounter = recCount - 1;
			
			while (recordCounter >= 0) {
				String record = records.get(recordCounter);
				
				if (record.contains("" + "Entered zone:")) {
					if (!record.contains(playerHouseLabel())) {
						return false;
					}
					
					// Double spaces are collapsed so words[0] is the timestamp.
					String[] words = record.replaceAll("  ", " ").split(" ");
					Converters.TimeOfDay enteredTime = new Converters.TimeOfDay(words[0]);
					
					if (otherHitTime != null) {
						long diffMillis = otherHitTime.getTimestamp() - enteredTime.getTimestamp();
						
						if (diffMillis > 2000)
							return false;
					}
					
					success = true;
					
					break;
				} else if (playerName != null && otherHitTime == null) {
					if (record.contains("" + "[Combat]")
							&& record.contains("" + " took ")
							&& record.contains("" + " damage from "))
					{
						String line = record.replaceAll("  ", " ");
						String[] words = line.split(" ");
						
						if (words.length > 7) {
							int i = 0;
							// A two-word target shifts the later fields by one; in "T [Combat]
							// Training Dummy took 50 damage from Bob", i is 1, the source is
							// words[8] = Bob and the target is "TrainingDummy".
							if (!words[3].contentEquals("took"))
								i++;
							
							String sourceName = words[7 + i];
							String enemyName = words[2] + (i == 1 ? words[3] : "");
							
							if (!sourceName.equals(playerName) && !enemyName.equals(playerName))
								otherHitTime = new Converters.TimeOfDay(words[0]);
						}
					}
				}
				
				recordCounter--;
			}
			
			return success;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Rebuilds the fight from a copy of MainPanel.loadedRecords, scanning newest first up to the
	 * latest zone entry. The newest combat line must name the player, and the entry must be the
	 * player house. It collects player-versus-enemy hits until a gap longer than windowMs, and
	 * returns null when a rule fails or on any exception.
	 */
	private static byte[] buildCombatPayload(String playerName, String enemyName) {
		try {
			boolean hasCombat = false, hasZone = false;
			
			List<String> records = MainPanel.loadedRecords;
			
			if (records != null) {
				records = new ArrayList<String>(records);
				
				List<Data.CombatEvent> allEntries = new ArrayList<Data.CombatEvent> ();
				
				boolean timeBreak = false;
				int recCount = records.size();
				int recordCounter = recCount - 1;
				
				Converters.TimeOfDay previousTime = null;
				while (recordCounter >= 0) {
					String record = records.get(recordCounter);
					
					if (!hasCombat && record.contains("" + "[Combat]")) {
						if (!record.contains(playerName))
							return null;
						
						hasCombat = true;
					}
					
					if (record.contains("" + "Entered zone:")) {
						if (!record.contains(playerHouseLabel()))
							return null;
						else
							hasZone = true;
						
						break;
					}
					
					if (!timeBreak) {
						if (record.contains("" + "[Combat]") && record.contains(playerName)) {
							String line = record.replaceAll("  ", " ");
							String[] words = line.split(" ");
							
							if (words.length > 7) {
								Converters.TimeOfDay time = new Converters.TimeOfDay(words[0]);
								
								// Scanning runs backward, so previousTime is the later hit and the
								// difference is the gap between them.
								if (previousTime != null && previousTime.getTimestamp() - time.getTimestamp() > Converters.CombatLogParser.windowMs) {
									timeBreak = true;
								} else {
									if (record.contains(playerName)
											&& record.contains(enemyName))
									{
										line = record.replaceAll("  ", " ");
										words = line.split(" ");
										
										int i = 0;
										if (!words[3].contentEquals("took"))
											i++;
										
										String sourceName = words[7 + i];
										
										// Unlike checkZoneFromLog, a two-word target is joined
										// here with a space.
										String targetName = words[2] + (i == 1 ? " " + words[3] : "");
										
										String amount = words[4 + i];
										String crit = line.trim();
										boolean isCrit = crit.endsWith("(" + "Critical" + ")");
										crit = isCrit ? "(" + "Critical" + ")" : "";
										
										allEntries.add(new Data.CombatEvent(time, sourceName, targetName, Integer.parseInt(amount), crit));
									}
									
									previousTime = time;
								}
							}
						}
					}
					
					recordCounter--;
				}
				
				if (hasZone && hasCombat) {
					// Entries arrive newest first, so the last one is the earliest hit; the list
					// is then reversed into time order. With no matching hits, get throws and null
					// is returned.
					combatDuration = allEntries.get(allEntries.size() - 1).time.distanceTo(allEntries.get(0).time);
					Collections.reverse(allEntries);
					
					return Converters.GraphicsUtil.encodeRecords(allEntries, playerName, enemyName);
				}
			}
			
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}
	
	@Override
	public final void reset() {}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		super.mousePressed(e);
	}
	
	/**
	 * In mode 0 a clickable button cancels a running fight or starts a FightStarter worker with
	 * the button locked; in any other mode it only resets.
	 */
	final void onButtonPressed() {
		if (button.isPressed())
			button.setPressed(false);
		
		if (mode == 0) {
			if (button.clickable) {
				if (fighting) {
					fighting = false;
					
					panel.repaint();
				} else {
					button.text = "" + "Fight!";
		
					button.clickable = false;
					
					panel.controls.isLive = true;
					
					linkButton.setVisible(false);
					
					FightStarter starter = new FightStarter(this);
					starter.start();
				}
			}
		} else
			resetState(true);
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
		super.keyPressed(e);
		
		if (e.getKeyCode() == KeyEvent.VK_SPACE)
			onButtonPressed();
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {}
	
	@Override
	public final void mouseReleased(MouseEvent e) {}
	
	@Override
	public final void mouseEntered(MouseEvent e) {}
	
	@Override
	public final void mouseExited(MouseEvent e) {}
	
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {}
	
	@Override
	public final void draw(Graphics2D g) {
		// The trophy is drawn at a fixed 40 by 40 size, centred near the top.
		panel.graphics.drawImage(panel.trophyImage, Settings.Resolution.width / 2 - 20, 40, 40, 40, null);
		
		g.setFont(new Font("Verdana", Font.BOLD, 36));
		FontMetrics metricsL = g.getFontMetrics();
		int sw = metricsL.stringWidth(statusDetail);
		
		g.setColor(Color.GREEN);
		g.drawString(statusDetail, Settings.Resolution.width / 2 - sw / 2, Settings.Resolution.height / 2 - 232);
		
		g.setFont(new Font("Verdana", Font.BOLD, 30));
		FontMetrics metricsL1 = g.getFontMetrics();
		int sw2 = metricsL1.stringWidth(statusMessage);
		
		g.setColor(statusColor);
		g.drawString(statusMessage, Settings.Resolution.width / 2 - sw2 / 2, Settings.Resolution.height / 2 - 200);
		
		// The player's row is drawn alone in an 800 by 350 area, after the scroller's row data is
		// cleared.
		if (currentPlayer != null) {
			List<CombatStats> tempList = new ArrayList<CombatStats>();
			tempList.add(currentPlayer);
			
			Converters.GraphicsUtil area = new Converters.GraphicsUtil();
			area.X = Settings.Resolution.width / 2 - 400;
			area.Y = Settings.Resolution.height / 2 - 15;
			area.width = 800;
			area.height = 350;
			
			panel.controls.scroller.rowNames.clear();
			panel.controls.scroller.rowBounds.clear();
			panel.controls.scroller.drawRows(panel, g, area, tempList);
		}
		
		super.draw(g);
	}
	
	/**
	 * Serializes slots 0 to 17, leaving out 10 and 11, so 16 items in all. Each item is written
	 * followed by "},{", and the last ",{" is cut, giving "{a},{b},…{p}". The array needs at least
	 * 18 entries.
	 */
	private static String serializeEquipment(Data.JsonArray equipmentField) {
		String s = "{";
		
		// slots 10 and 11 are left out
		for (int i = 0; i < 18; i++) {
			if (i != 10 && i != 11) {
				Data.CountedTime result = Converters.ItemParser.parseItemRef((Data.JsonValue) equipmentField.get(i));
				
				s += serializeItem(result.id, result.item) + "},{";
			}
		}
		
		return s.substring(0, s.length() - 2);
	}
	
	/**
	 * Writes "id" when the key is not -1, then the listed fields under two-letter names, and
	 * removes a trailing comma if the text ends with one.
	 */
	private static String serializeItem(int key, Data.JsonObject params) {
		String s = "";
		if (key != -1)
			s += "\"id\":" + key + ",";
		if (params != null) {
			s += params.toJsonField("itemLevel", "il");
			s += params.toJsonField("itemPlusLevel", "ip");
			s += params.toJsonField("affixes", "af");
			s += params.toJsonField("vitality", "vi");
			s += params.toJsonField("defense", "de");
			s += params.toJsonField("intellect", "in");
			s += params.toJsonField("strength", "st");
			s += params.toJsonField("crit", "cr");
			s += params.toJsonField("wisdom", "wi");
			s += params.toJsonField("attack", "at");
			s += params.toJsonField("tileset", "ti");
			s += params.toJsonField("durability", "du");
		}
		if (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		
		return s;
	}
	
}
