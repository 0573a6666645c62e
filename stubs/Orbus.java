// Stand-in for the game Orbus (a host program that is not rebuilt): it writes the combat log Cindy reads,
// holding a lock on it while it runs. Its process command line contains "Orbus", as Cindy looks for.
// Run from the repo: java -Duser.home=<home> -cp target/classes stubs/Orbus.java <script> [--append]
// Script lines: "<delaySeconds> <text>" or "repeat <count> <delaySeconds> <text>"; empty and # lines are skipped.

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class Orbus {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java -Duser.home=<home> -cp target/classes stubs/Orbus.java <script> [--append]");
			System.exit(2);
		}
		boolean append = args.length > 1 && args[1].equals("--append");
		File log = new File(Tools.GamePaths.getCombatLogPath());
		log.getParentFile().mkdirs();

		// the game keeps its log locked for its whole life
		FileChannel channel = FileChannel.open(log.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		channel.lock();
		if (!append)
			channel.truncate(0); // a new game session
		channel.position(channel.size());
		System.out.println("Orbus stand-in: writing " + log + (append ? " (appending)" : ""));

		for (String line : Files.readAllLines(new File(args[0]).toPath())) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] w = line.split(" ", 4);
			if (w[0].equals("repeat")) {
				for (int i = Integer.parseInt(w[1]); i > 0; i--)
					write(channel, Double.parseDouble(w[2]), w[3]);
			} else {
				write(channel, Double.parseDouble(w[0]), line.substring(w[0].length() + 1));
			}
		}

		System.out.println("Orbus stand-in: script done, keeping the log locked until killed");
		while (true)
			Thread.sleep(60000);
	}

	// waits, then appends "HH:mm:ss:SSS <text>" with the current time
	static void write(FileChannel channel, double delaySeconds, String text) throws Exception {
		Thread.sleep((long) (delaySeconds * 1000));
		String line = LocalTime.now().format(TIME) + " " + text;
		channel.write(ByteBuffer.wrap((line + "\n").getBytes(StandardCharsets.UTF_8)));
		channel.force(false);
		System.out.println(line);
	}

}
