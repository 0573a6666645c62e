package Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class InstanceManagerTest {

	// the older Cindy: announces itself, then checks the instance file as the program does
	public static void main(String[] args) throws Exception {
		InstanceManager.initialize();
		System.out.println("running");
		for (;;) {
			InstanceManager.cleanStaleInstances(null);
			Thread.sleep(100);
		}
	}

	@Test
	void newerInstanceEndsOlderOne() throws Exception {
		Files.deleteIfExists(Path.of(GamePaths.localDataDir, "instance"));
		// The same java, class path and user.home, so both processes share one instance file;
		// headless so no window opens.
		Process older = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
				"-Djava.awt.headless=true", InstanceManagerTest.class.getName()).redirectErrorStream(true).start();
		try {
			var out = new BufferedReader(new InputStreamReader(older.getInputStream()));
			// Waits until the older instance is up before the newer one starts.
			assertEquals("running", out.readLine());
			// Left alone for 500 ms, the older one must not end by itself.
			assertFalse(older.waitFor(500, TimeUnit.MILLISECONDS), "older instance must keep running alone");

			InstanceManager.initialize();
			// Exit value 0 means it ended by itself, not through the destroy below.
			assertTrue(older.waitFor(1500, TimeUnit.MILLISECONDS), "older instance did not end");
			assertEquals(0, older.exitValue());
		} finally {
			// Kills the child whatever the outcome, so no process outlives the test.
			older.destroyForcibly();
		}
	}
}
