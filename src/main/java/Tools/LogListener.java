package Tools;

/**
 * Receives the lines a LogTailer reads.
 */
public interface LogListener {

	void onLine(String line);

	// After each batch of new lines
	void onBatchEnd();

} // End of interface LogListener
