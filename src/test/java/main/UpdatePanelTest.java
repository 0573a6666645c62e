package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Map;
import java.util.zip.*;
import org.junit.jupiter.api.Test;

class UpdatePanelTest {

	/**
	 * Each entry holds its own name as content, so an extracted file can be checked against its
	 * path.
	 */
	static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(entry.getBytes());
			}
		}
		return bytes.toByteArray();
	}

	// the update server (a plain socket: module Cindy does not read jdk.httpserver)
	static ServerSocket serve(Map<String, byte[]> files) throws Exception {
		// Port 0 takes any free port on the loopback address.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true)
				try (Socket client = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// A path not in the map gives a null body, and the exception ends the server
					// thread. The headers are read up to the blank line before the answer is
					// written.
					byte[] body = files.get(in.readLine().split(" ")[1]);
					while (!in.readLine().isEmpty());
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
					client.getOutputStream().write(body);
				} catch (Exception e) {
					// This return also ends the thread once server.close() makes accept throw.
					return;
				}
		}).start();
		return server;
	}

	@Test
	void versionCheckDownloadAndExtract() throws Exception {
		// Files.createTempDirectory needs the target folder to exist already.
		Path dir = Files.createTempDirectory(Path.of("target"), "update");
		Path install = Files.createDirectories(dir.resolve("install"));
		File installed = dir.resolve("Version.txt").toFile();
		ServerSocket server = serve(Map.of("/Version.txt", "1.6.0\n".getBytes(),
				"/Cindy.zip", zip("Cindy/binaries/bin/javaw.exe", "Cindy/binaries/lib/modules"),
				"/Evil.zip", zip("../evil.txt")));
		String url = "http://127.0.0.1:" + server.getLocalPort();
		try {
			assertFalse(UpdatePanel.isVersionChanged(url + "/Version.txt", installed, false), "no installed version");
			Files.writeString(installed.toPath(), "1.5.0");
			assertTrue(UpdatePanel.isVersionChanged(url + "/Version.txt", installed, false));

			assertTrue(UpdatePanel.installUpdate(installed, url + "/Cindy.zip", install.toString()));
			assertEquals("Cindy/binaries/bin/javaw.exe", Files.readString(install.resolve("Cindy/binaries/bin/javaw.exe")));
			assertTrue(Files.isRegularFile(install.resolve("Cindy/binaries/lib/modules")));
			assertEquals("1.6.0", Files.readString(installed.toPath()));
			// The server sends "1.6.0\n" and the file holds "1.6.0", so the trailing newline is
			// not compared.
			assertFalse(UpdatePanel.isVersionChanged(url + "/Version.txt", installed, false));

			// The entry ../evil.txt would land in dir, beside install. The update must fail and
			// write nothing there.
			assertFalse(UpdatePanel.installUpdate(installed, url + "/Evil.zip", install.toString()));
			assertFalse(Files.exists(dir.resolve("evil.txt")));
		} finally {
			server.close();
			// A temp.zip left in the working directory is removed.
			Files.deleteIfExists(Path.of("temp.zip"));
		}
		Files.writeString(installed.toPath(), "1.5.0");
		// With the server closed, the check gives false rather than throwing.
		assertFalse(UpdatePanel.isVersionChanged(url + "/Version.txt", installed, false), "server down");
	}
}
