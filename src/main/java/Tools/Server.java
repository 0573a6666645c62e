/*
 * Keeps one socket to the server, sends framed messages, and stores the latest answers in static
 * fields. connect opens the socket and starts a reader thread that overwrites status, payload or
 * response as messages arrive, and callers poll these fields. connect must succeed before
 * sendMessage or disconnect is called.
 */
package Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Connection to the Cindy server. Messages both ways are [type][int length][data].
 */
public final class Server {

	private static final int PORT = 5055;

	/**
	 * Stays -1 until the first type 2 message arrives, then holds that message's first byte.
	 */
	public static volatile int status = -1;      // type 2: answer to the version check
	public static volatile byte[] payload;       // type 0: the fight's secret
	public static volatile String response;      // type 1: answer to a submitted result

	private static Socket socket;
	private static DataOutputStream output;

	public static String getHost() {
		return "cindy.example";
	}

	public static boolean connect() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(getHost(), PORT), 5000);
			output = new DataOutputStream(socket.getOutputStream());
			new Thread(Server::readMessages).start();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void disconnect() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that the type, length and data of concurrent sends are written as one unit.
	 */
	public static synchronized void sendMessage(byte type, byte[] data) {
		try {
			output.writeByte(type);
			output.writeInt(data.length);
			output.write(data);
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs until a read fails, which includes the server closing the stream or disconnect closing
	 * the socket; messages of any other type are read and dropped.
	 */
	private static void readMessages() {
		try {
			DataInputStream input = new DataInputStream(socket.getInputStream());
			while (true) {
				byte type = input.readByte();
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				if (type == 2) status = data[0];
				else if (type == 0) payload = data;
				else if (type == 1) response = new String(data, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// connection closed
		}
	}

} // End of class Server
