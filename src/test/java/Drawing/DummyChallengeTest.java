package Drawing;

import static org.junit.jupiter.api.Assertions.*;

import Converters.*;
import Data.*;
import Tools.GamePaths;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import javax.crypto.*;
import javax.crypto.spec.*;
import org.junit.jupiter.api.Test;

class DummyChallengeTest {

	static final String HIT = " [Combat] Training Dummy(7) took ";

	@Test
	void resultPayloadMatchesParsedFightAndDecrypts() throws Exception {
		List<String> log = List.of(
				"19:09:00:000 [System] Entered zone: Player House",
				"19:09:30:000" + HIT + "999 damage from Alice", // an earlier fight
				"19:09:31:000" + HIT + "999 damage from Alice",
				"19:10:01:000" + HIT + "5230 damage from Alice",
				"19:10:01:800" + HIT + "8100 damage from Alice (Critical)",
				"19:10:03:050" + HIT + "4000 damage from Alice",
				"19:10:04:000" + HIT + "6100 damage from Alice (Critical)",
				"19:10:05:500" + HIT + "300 damage from Alice");
		MainPanel.loadedRecords = log;
		// The builder is not public, so it is reached by reflection.
		Method build = DummyChallenge.class.getDeclaredMethod("buildCombatPayload", String.class, String.class);
		build.setAccessible(true);
		byte[] payload = (byte[]) build.invoke(null, "Alice", "Training Dummy(7)");

		CombatLogParser2 parser = new CombatLogParser2();
		parser.reset();
		List<Encounter> fights = new CombatLogParser().rebuildEncounters(true, parser.parseLines(log), new RunState());
		Encounter last = fights.get(fights.size() - 1);
		// The payload must equal the encoding of the last fight as the parser rebuilds it from the
		// same lines.
		assertArrayEquals(GraphicsUtil.encodeRecords(last.entries, "Alice", "Training Dummy(7)"), payload);
		MainPanel.loadedRecords = log.stream().map(l -> l.replace("Player House", "Sewer")).toList();
		// The same lines in any other zone give no payload at all.
		assertNull(build.invoke(null, "Alice", "Training Dummy(7)"), "a fight outside the Player House");

		byte[] text = "Alice 24 {} 45:560 1a 3gx|".getBytes();
		byte[] salt = {5, -3, 77, 12, 9, 100, -50, 1};
		// The decryption below mirrors encrypt: a 16-byte IV first, then AES-CBC with a
		// PBKDF2-HMAC-SHA256 key of 35536 rounds and 256 bits.
		byte[] sent = Encryptor.encrypt(GraphicsUtil.concatBytes(text, payload), salt);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
				new PBEKeySpec(LeaderboardPanel.decodeString().toCharArray(), salt, 35536, 256)).getEncoded();
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(sent, 16)));
		byte[] plain = aes.doFinal(sent, 16, sent.length - 16);

		assertArrayEquals(text, Arrays.copyOf(plain, text.length));
		// Each hit is {ms since the previous hit, damage, critical}: 01.000 to 01.800 is 800,
		// 01.800 to 03.050 is 1250, and so on.
		int[][] hits = {{0, 5230, 0}, {800, 8100, 1}, {1250, 4000, 0}, {950, 6100, 1}, {1500, 300, 0}};
		// Five bytes per hit after the text, with nothing else.
		assertEquals(text.length + hits.length * 5, plain.length);
		for (int h = 0; h < hits.length; h++) {
			int o = text.length + h * 5;
			// The top bit of the first byte is the critical flag, so the gap fits 15 bits, at most
			// 32767 ms; damage is 3 bytes big-endian, at most 16777215.
			int ms = (plain[o] & 0x7F) << 8 | plain[o + 1] & 0xFF;
			int dmg = (plain[o + 2] & 0xFF) << 16 | (plain[o + 3] & 0xFF) << 8 | plain[o + 4] & 0xFF;
			assertArrayEquals(hits[h], new int[] {ms, dmg, (plain[o] & 0x80) >> 7}, "hit " + h);
		}
	}

	@Test
	void submittedScoresUnlockAchievements() throws Exception {
		Path unlocked = Path.of(GamePaths.achievementsFile), count = Path.of(GamePaths.submitCountFile);
		// Both files are removed so the unlocks and the count start from nothing.
		Files.deleteIfExists(unlocked);
		Files.deleteIfExists(count);
		new AchievementsScreen(null);

		AchievementsScreen.onScoreSubmitted("" + ItemCategory.BARD.index * 4, null);
		assertArrayEquals(new byte[] {1, 5}, Files.readAllBytes(unlocked)); // Don't be shy, Bartarded
		for (int i = 2; i <= 10; i++)
			AchievementsScreen.onScoreSubmitted("" + ItemCategory.MAGE.index * 4, null);
		// The count is a 4-byte big-endian int: 1 + 9 submissions = 10.
		assertArrayEquals(new byte[] {0, 0, 0, 10}, Files.readAllBytes(count));
		// Newly unlocked ids are appended after the earlier ones.
		assertArrayEquals(new byte[] {1, 5, 10, 2}, Files.readAllBytes(unlocked)); // Amaging!, Active user
	}

	@Test
	void challengeScreenKeepsOnlyTheRowsLastDrawn() throws Exception {
		MainPanel panel = new MainPanel();
		// Drawing needs a Graphics, so an offscreen image stands in for the screen.
		panel.graphics = new java.awt.image.BufferedImage(1600, 1000, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
		DummyChallenge.currentPlayer = new main.CombatStats("Alice");
		// Drawn three times, the scroller must not collect rows from earlier draws.
		for (int i = 0; i < 3; i++)
			panel.challenge.draw(panel.graphics);
		// Cleared so the static player does not leak into other tests.
		DummyChallenge.currentPlayer = null;
		assertEquals(List.of("Alice"), panel.controls.scroller.rowNames);
		assertEquals(1, panel.controls.scroller.rowBounds.size());
	}
}
