package Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class LogTailerTest {

	static List<String> tail(Path log, boolean fromEnd) {
		// Lines arrive on the tailer's thread while the test reads them, hence a thread-safe list.
		List<String> lines = new CopyOnWriteArrayList<>();
		LogTailer tailer = new LogTailer(log.toFile(), 10, fromEnd);
		tailer.addListener(new LogListener() {
			public void onLine(String line) { lines.add(line); }
			public void onBatchEnd() {}
		});
		tailer.start();
		return lines;
	}

	static void append(Path log, String text) throws Exception {
		Files.writeString(log, text, StandardOpenOption.APPEND);
	}

	static void waitFor(List<String> lines, int count) throws Exception {
		for (int i = 0; i < 200 && lines.size() < count; i++) Thread.sleep(10);
		// After the count is reached, a further 100 ms lets any extra line show up.
		Thread.sleep(100); // nothing more comes
	}

	@Test
	void appendedLinesReadOnceEach() throws Exception {
		Path log = Path.of("target", "tailer-test.log");
		Files.writeString(log, "19:10:00:000 old\n");
		// From the end, the line already in the file is skipped; from the start it is read.
		List<String> fromEnd = tail(log, true);
		List<String> fromStart = tail(log, false);
		Thread.sleep(100);

		// "par" has no newline, so it must not be delivered yet.
		append(log, "19:10:01:000 a\n19:10:02:000 b\n19:10:03:000 par");
		waitFor(fromStart, 3);
		assertEquals(List.of("19:10:01:000 a", "19:10:02:000 b"), fromEnd);
		assertEquals(List.of("19:10:00:000 old", "19:10:01:000 a", "19:10:02:000 b"), fromStart);

		append(log, "tial\n");
		waitFor(fromEnd, 3);
		// The completed line comes through once, joined as "partial".
		assertEquals(List.of("19:10:01:000 a", "19:10:02:000 b", "19:10:03:000 partial"), fromEnd);
	}
}
