/*
 * Plays short wav clips by name, each loaded once from res/sounds into a shared map and reused.
 * Calling initialize first opens every listed clip ahead of play; otherwise play loads a missing
 * clip on first use. A clip that fails to load is reported and skipped, and is tried again on the
 * next play because nothing is stored for it.
 */
package Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The challenge's sounds, wav clips from res/sounds.
 */
public final class Sounds {

	private static final String[] names = { "confirm", "finish", "two_minutes", "one_minute", "thirty_seconds", "ten_seconds" };
	private static final Map<String, Clip> clips = new HashMap<>();

	// Loads the clips ahead, so they play at once
	public static void initialize() {
		for (String name : names) {
			if (!clips.containsKey(name)) load(name);
		}
	}

	public static void playConfirm() { play("confirm"); }

	public static void playFinish() { play("finish"); }

	public static void playTwoMinuteWarning() { play("two_minutes"); }

	public static void playOneMinuteWarning() { play("one_minute"); }

	public static void playThirtySecondsWarning() { play("thirty_seconds"); }

	public static void playTenSecondsWarning() { play("ten_seconds"); }

	private static Clip load(String name) {
		try {
			Clip clip = AudioSystem.getClip();
			// The stream is closed once clip.open has read it.
			try (AudioInputStream stream = AudioSystem.getAudioInputStream(new File("res/sounds/" + name + ".wav"))) {
				clip.open(stream);
			}
			clips.put(name, clip);
			return clip;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static synchronized void play(String name) {
		System.out.println("Sound: " + name);
		Clip clip = clips.containsKey(name) ? clips.get(name) : load(name);
		if (clip == null) return;
		// Rewinds so a clip that already played restarts from its start.
		clip.setFramePosition(0);
		clip.start();
	}

} // End of class Sounds
