/*
 * Polls a file every delayMs milliseconds and passes each complete new line to every listener,
 * then calls onBatchEnd once per batch. When fromEnd is set, reading starts at the end of the
 * file; otherwise it starts at the beginning. Listeners run on the tailer's own thread, and
 * stopTailing ends the loop after its current pass.
 */
package Tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows a log file and hands each complete new line to its listeners.
 */
public final class LogTailer extends Thread {

	private final File file;
	private final int delayMs;
	private final boolean fromEnd;
	private final List<LogListener> listeners = new ArrayList<>();
	private volatile boolean tailing = true;

	public LogTailer(File file, int delayMs, boolean fromEnd) {
		this.file = file;
		this.delayMs = delayMs;
		this.fromEnd = fromEnd;
	}

	public final void addListener(LogListener listener) {
		listeners.add(listener);
	}

	public final void stopTailing() {
		tailing = false;
	}

	@Override
	public final void run() {
		long position = fromEnd ? file.length() : 0;
		while (tailing) {
			long length = file.length();
			if (length < position) position = 0; // a new log was started
			if (length > position) {
				try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
					byte[] bytes = new byte[(int) (length - position)];
					input.seek(position);
					input.readFully(bytes);

					// only complete lines; the rest is read next time
					int end = bytes.length;
					while (end > 0 && bytes[end - 1] != '\n') end--;
					// A batch with no newline sends nothing and leaves position as it is. For
					// example, with bytes "a\nb\nc", end stops at 4, the listeners get "a" and
					// "b", position moves by 4, and "c" waits for its newline.
					if (end > 0) {
						for (String line : new String(bytes, 0, end, StandardCharsets.UTF_8).split("\r?\n")) {
							for (LogListener listener : listeners) listener.onLine(line);
						}
						position += end;
						for (LogListener listener : listeners) listener.onBatchEnd();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

} // End of class LogTailer
