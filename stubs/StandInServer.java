// Stand-in for the outside servers Cindy talks to, all on 127.0.0.1 (names mapped by stubs/hosts):
// the update server updates.example, the trickster market market.example, the Orbus API api.orbus.example
// (HTTPS on 443) and the Cindy server cindy.example (TCP on 5055).
// Run from the repo: java -cp target/classes stubs/StandInServer.java <dataFolder> [cindyVersion]

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandInServer {

	static final File STORE_DIR = new File("target/standin");
	static final File KEYSTORE = new File(STORE_DIR, "keystore.p12");
	static final File TRUSTSTORE = new File(STORE_DIR, "truststore.p12");
	static final String PASS = "changeit";

	static File data;
	static String version;
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java -cp target/classes stubs/StandInServer.java <dataFolder> [cindyVersion]");
			System.exit(2);
		}
		data = new File(args[0]);
		version = args.length > 1 ? args[1] : "1.5.0";

		makeStores();
		System.out.println("Start Cindy with: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=" + TRUSTSTORE.getPath() + " -Djavax.net.ssl.trustStorePassword=" + PASS);

		startHttps();
		startCindyServer();
	}

	// ---- certificate, made with keytool, never committed

	static void makeStores() throws Exception {
		if (KEYSTORE.exists()) return;
		STORE_DIR.mkdirs();
		TRUSTSTORE.delete();
		File cert = new File(STORE_DIR, "standin.cer");
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=Cindy stand-in", "-ext", "SAN=dns:updates.example,dns:market.example,dns:api.orbus.example,dns:cindy.example",
				"-storetype", "PKCS12", "-keystore", KEYSTORE.getPath(), "-storepass", PASS, "-keypass", PASS);
		keytool("-exportcert", "-alias", "standin", "-keystore", KEYSTORE.getPath(), "-storepass", PASS, "-file", cert.getPath());
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
				"-storetype", "PKCS12", "-keystore", TRUSTSTORE.getPath(), "-storepass", PASS);
	}

	static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed");
	}

	// ---- HTTPS: updates, market, Orbus API

	static void startHttps() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/downloads/", StandInServer::download);
		server.createContext("/trickster/api/map.php", StandInServer::market);
		server.createContext("/character/", StandInServer::character);
		server.createContext("/", ex -> answer(ex, 404, "text/plain", "not found".getBytes()));
		server.start();
		System.out.println("HTTPS on 127.0.0.1:443, data in " + data.getAbsolutePath());
	}

	// updates.example/downloads/<file> from <data>/downloads
	static void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/downloads/".length());
		File file = new File(data, "downloads/" + name);
		if (!safeName(name) || !file.isFile()) {
			log(ex, "404");
			answer(ex, 404, "text/plain", ("no such file: " + name).getBytes());
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		log(ex, "200, " + body.length + " bytes");
		answer(ex, 200, "application/octet-stream", body);
	}

	// market.example/trickster/api/map.php?...: the query is logged as it came
	static void market(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String line = (query == null ? "" : query) + "\n";
		data.mkdirs();
		Files.writeString(new File(data, "market.log").toPath(), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		log(ex, "market: " + line.trim());
		answer(ex, 200, "application/json", "{\"status\":\"ok\"}".getBytes());
	}

	// api.orbus.example/character/<name> from <data>/characters/<name>.json
	static void character(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/character/".length());
		File file = new File(data, "characters/" + name + ".json");
		if (!safeName(name) || !file.isFile()) {
			log(ex, "404, character not found");
			answer(ex, 404, "application/json", "{\"status\":\"error\",\"error\":\"Character not found\"}".getBytes());
			return;
		}
		log(ex, "200, character " + name);
		answer(ex, 200, "application/json", Files.readAllBytes(file.toPath()));
	}

	static boolean safeName(String name) {
		return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..");
	}

	static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // sets Content-Length
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void log(HttpExchange ex, String what) {
		System.out.println("[https] " + ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + what);
	}

	// ---- TCP: the Cindy server, messages [type][int length][data] both ways

	static void startCindyServer() throws IOException {
		ServerSocket server = new ServerSocket(5055, 50, InetAddress.getLoopbackAddress());
		System.out.println("Cindy server on 127.0.0.1:5055, current version " + version);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static void serve(Socket socket) {
		String who = "[cindy " + socket.getPort() + "] ";
		System.out.println(who + "connected");
		byte[] salt = null; // the fight's secret + 156, set by type 0
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte type = in.readByte();
				byte[] msg = new byte[in.readInt()];
				in.readFully(msg);
				System.out.println(who + "got type " + type + ", " + msg.length + " bytes");
				if (type == 2) {
					boolean current = checkVersion(who, msg);
					send(out, 2, new byte[] { (byte) (current ? 0 : 1) });
					System.out.println(who + "answered type 2: " + (current ? "0 (current)" : "1 (out of date)"));
				} else if (type == 0) {
					byte[] secret = new byte[16];
					random.nextBytes(secret);
					salt = new byte[16];
					for (int i = 0; i < 16; i++)
						salt[i] = (byte) ((secret[i] + 156) % 256);
					send(out, 0, secret);
					System.out.println(who + "answered type 0: 16 byte secret");
				} else if (type == 3) {
					byte[] plain = salt == null ? null : decrypt(msg, salt);
					if (plain == null) {
						System.out.println(who + "player name: could not decrypt" + (salt == null ? " (no fight started)" : ""));
						continue;
					}
					for (int i = 0; i < plain.length; i++)
						plain[i] += 48;
					String name = new StringBuilder(new String(plain, StandardCharsets.UTF_8)).reverse().toString();
					System.out.println(who + "player name: " + name + " (no answer)");
				} else if (type == 1) {
					String result = salt == null ? "No fight started" : checkResult(who, decrypt(msg, salt));
					send(out, 1, result.getBytes(StandardCharsets.UTF_8));
					System.out.println(who + "answered type 1: " + result);
				} else {
					System.out.println(who + "unknown type, no answer");
				}
			}
		} catch (IOException e) {
			System.out.println(who + "closed");
		}
	}

	static void send(DataOutputStream out, int type, byte[] body) throws IOException {
		out.writeByte(type);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	// b1, the three version digits, the instance id interleaved with random bytes, 2-6 random bytes
	static boolean checkVersion(String who, byte[] msg) {
		byte[] p = decrypt(msg, "KEY_PREFIXKEY_PARTKEY_SUFFIX".getBytes());
		if (p == null || p.length < 4) {
			System.out.println(who + "version check: could not decrypt");
			return false;
		}
		byte b1 = p[0];
		int[] adds = { 7, 2, 5 };
		String sent = "";
		for (int k = 0; k < 3; k++) {
			int digit = -1;
			for (int d = 0; d <= Byte.MAX_VALUE && digit < 0; d++)
				if ((byte) ((d * 7901 % 251 + b1 + adds[k]) % 256) == p[k + 1])
					digit = d;
			sent += (k > 0 ? "." : "") + digit;
		}
		// the id (a UUID, 36 characters): each byte comes after the random byte it is offset with
		String id = "";
		for (int i = 4; i + 1 < p.length && id.length() < 36; i += 2)
			id += (char) ((p[i + 1] - p[i] - 6) & 0xFF);
		System.out.println(who + "version check: version " + sent + ", instance " + id);
		return sent.equals(version);
	}

	// text "name class equipment levels dps36 duration36|" then 5-byte records
	static String checkResult(String who, byte[] p) {
		if (p == null) return "Could not decrypt the result";
		int bar = 0;
		while (bar < p.length && p[bar] != '|')
			bar++;
		if (bar == p.length) return "No | after the text";
		String text = new String(p, 0, bar, StandardCharsets.UTF_8);
		String[] words = text.split(" ");
		if (words.length < 6) return "Text too short: " + text;
		long dps, duration;
		try {
			dps = Long.parseLong(words[words.length - 2], 36);
			duration = Long.parseLong(words[words.length - 1], 36);
		} catch (NumberFormatException e) {
			return "Bad dps or duration: " + text;
		}
		int n = (p.length - bar - 1) / 5;
		long ms = 0, damage = 0;
		for (int i = 0; i < n; i++) {
			int r = bar + 1 + i * 5;
			ms += ((p[r] & 0x7F) << 8) | (p[r + 1] & 0xFF);
			damage += ((p[r + 2] & 0xFF) << 16) | ((p[r + 3] & 0xFF) << 8) | (p[r + 4] & 0xFF);
		}
		long expected = duration > 0 ? damage * 1000 / duration : 0;
		System.out.println(who + "result of " + words[0] + " class " + words[1] + ": dps " + dps + ", duration " + duration
				+ " ms, " + n + " hits, " + ms + " ms, " + damage + " damage (" + expected + " dps)");
		if ((p.length - bar - 1) % 5 != 0) return "Records are not 5 bytes each";
		if (n == 0) return "No hits";
		if (duration < 145000) return "Fight too short: " + duration + " ms";
		if (Math.abs(ms - duration) > 1000) return "Hits span " + ms + " ms, not " + duration;
		if (Math.abs(dps - expected) > Math.max(1, expected / 100)) return "Dps " + dps + " does not match the hits (" + expected + ")";
		return "OK";
	}

	// as Converters.Encryptor: 16 byte IV + AES/CBC, key from PBKDF2 over the salt
	static byte[] decrypt(byte[] msg, byte[] salt) {
		try {
			char[] password = Drawing.LeaderboardPanel.decodeString().toCharArray();
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, 35536, 256)).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(msg, 16)));
			return cipher.doFinal(msg, 16, msg.length - 16);
		} catch (Exception e) {
			return null;
		}
	}

}
