package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.*;
import org.junit.jupiter.api.Test;

class BombReporterTest {

    /**
     * The second pass over the same bomb lines must send nothing, so exactly one bomb query and
     * one trickster query are expected.
     */
    @Test
    void bombAndTricksterSightingsReachTheMapOnce() throws Exception {
        String dir = "target/bomb-test/";
        // keytool -genkeypair fails if alias m already exists in the store, so stores from an
        // earlier run are removed first.
        CombatLogBackupTest.deleteTree(new File(dir));
        new File(dir).mkdirs();
        // The SAN entry lets a client that checks host names accept this certificate for
        // market.example.
        keytool("-genkeypair", "-keyalg", "EC", "-dname", "CN=market.example", "-ext", "SAN=dns:market.example", "-keystore", dir + "server.p12");
        keytool("-exportcert", "-keystore", dir + "server.p12", "-file", dir + "server.cer");
        keytool("-importcert", "-noprompt", "-file", dir + "server.cer", "-keystore", dir + "trust.p12");
        // The JDK reads these properties once, when it first builds the default SSL context. They
        // must therefore be set before the first HTTPS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", dir + "trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        KeyManagerFactory keys = KeyManagerFactory.getInstance("PKIX");
        keys.init(KeyStore.getInstance(new File(dir + "server.p12"), "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        // market.example: HTTPS on 127.0.0.1:443 noting each query
        ServerSocket server = bind443(tls);
        List<String> queries = new CopyOnWriteArrayList<>();
        Thread listener = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    // Only the request line is read. In "GET /path?query HTTP/1.1" the second word
                    // is the target.
                    URI uri = URI.create(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine().split(" ")[1]);
                    if (uri.getPath().equals("/trickster/api/map.php")) queries.add(uri.getQuery());
                    // Every path gets this answer, but only the map path is recorded.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes());
                } catch (IOException closed) {
                }
            }
        });
        listener.setDaemon(true);
        listener.start();
        try {
            List<String> bomb = List.of("19:10:00:000 [System] Bomb Activated! A Mount bomb was planted by Alice",
                    "19:10:05:000 [System] This bomb was defused by Bob at 12/10/2026, 07:10:02 PM UTC");
            LocalDateTime seen = LocalDateTime.now().withNano(0).minusSeconds(20); // read a cycle later
            String trickster = seen.format(DateTimeFormatter.ofPattern("HH:mm:ss:000")) + " [System] System Notice A trickster has been spotted in Sewer.";
            BombReporter.processLines(List.of(bomb.get(0), bomb.get(1), trickster));
            BombReporter.processLines(bomb); // the same bomb seen again
            // The trickster time is sent in UTC with today's date, so 19:09:40 in a UTC+1 zone
            // gives 18:09:40. The bomb time comes from the defuse text, where 07:10:02 PM UTC
            // becomes 19:10:02.
            String utc = seen.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // There is no wait before this check, so the requests must be done by the time
            // processLines returns.
            assertEquals(List.of("bt=Mount Speed&ba=Alice&at=2026-12-10 19:10:02", "time=" + utc + "&zone=Sewer"), queries);
        } finally {
            // Closing frees port 443 for the next run and ends the listener loop.
            server.close();
        }
    }

    private static ServerSocket bind443(SSLContext tls) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException busy) { // another test run may hold the port
                if (tries == 60) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-alias", "m", "-storepass", "changeit"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
