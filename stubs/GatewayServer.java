/*
 * Stand-in for the lock server and the Zigbee gateway, which can't be had here: one plain
 * server on one port (20123 unless given) that answers both kinds of request the app sends to
 * Constants.SERVER_HOST:SERVER_PORT. It listens on 127.0.0.1 only and needs no library.
 *
 *   java stubs/GatewayServer.java [port] [data file]
 *
 * Users, locks, messages and the gateway's SNID come from stubs/gateway-data.txt.
 * - <UDIS>{json}</UDIS> requests (Login, Remote, ModiPassword, CardNumber) are answered in the
 *   same framing. A Remote that opens a lock also pushes {"type":"openlock","data":{...}} to every
 *   open connection that has sent nothing yet (the app's push listener).
 * - The gateway's binary query 0800 + SNID + FE81 is answered, when the SNID is the gateway's,
 *   with one frame per lock, written a little apart: 0x01, the short address at bytes 2-3 and the
 *   IEEE address at bytes 12-19, 42 bytes in all.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayServer {

	static class Lock {
		String id, name, shortAddress, ieee;
	}

	static class User {
		String phone, password, name, address;
		List<Lock> locks = new ArrayList<>();
		List<String[]> messages = new ArrayList<>();
	}

	private static final String START = "<UDIS>", END = "</UDIS>";
	private static final Pattern PAIR = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Lock> locks = new ArrayList<>();
	private String snid = "";
	private final Set<String> cardNumbers = new HashSet<>();
	private final List<Socket> silent = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 20123;
		GatewayServer server = new GatewayServer();
		server.load(args.length > 1 ? args[1] : "stubs/gateway-data.txt");
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("GatewayServer listening on 127.0.0.1:" + port);
		while (true) {
			Socket socket = listener.accept();
			new Thread(() -> server.serve(socket)).start();
		}
	}

	private void load(String path) throws IOException {
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 2)
				continue;
			switch (f[0]) {
			case "user":
				User u = new User();
				u.phone = f[1];
				u.password = f[2];
				u.name = f[3];
				u.address = f[4];
				users.put(u.phone, u);
				break;
			case "lock":
				Lock l = new Lock();
				l.id = f[2];
				l.name = f[3];
				l.shortAddress = f[4];
				l.ieee = f[5];
				users.get(f[1]).locks.add(l);
				locks.add(l);
				break;
			case "message":
				users.get(f[1]).messages.add(new String[] { f[2], f[3] });
				break;
			case "gateway":
				snid = f[1];
				break;
			default:
				break;
			}
		}
	}

	private void serve(Socket socket) {
		synchronized (silent) {
			silent.add(socket);
		}
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				synchronized (silent) {
					silent.remove(s);
				}
				data.write(buffer, 0, n);
				byte[] bytes = data.toByteArray();
				if (bytes[0] == '<') {
					String text = new String(bytes, StandardCharsets.UTF_8);
					int end = text.indexOf(END);
					if (end != -1) {
						String reply = START + answer(text.substring(text.indexOf(START) + START.length(), end)) + END;
						write(out, reply.getBytes(StandardCharsets.UTF_8));
						data.reset();
						data.write(text.substring(end + END.length()).getBytes(StandardCharsets.UTF_8));
					}
				} else if (bytes.length >= 4 && (bytes[bytes.length - 2] & 0xFF) == 0xFE
						&& (bytes[bytes.length - 1] & 0xFF) == 0x81) {
					data.reset();
					announceLocks(out, hex(bytes, 2, bytes.length - 2));
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		} finally {
			synchronized (silent) {
				silent.remove(socket);
			}
		}
	}

	private void announceLocks(OutputStream out, String querySnid) throws IOException, InterruptedException {
		if (!querySnid.equalsIgnoreCase(snid))
			return;
		for (Lock lock : locks) {
			byte[] frame = new byte[42];
			frame[0] = 0x01;
			put(frame, 2, lock.shortAddress);
			put(frame, 12, lock.ieee);
			write(out, frame);
			Thread.sleep(500);
		}
	}

	private String answer(String json) {
		Map<String, String> p = new HashMap<>();
		Matcher m = PAIR.matcher(json);
		while (m.find())
			p.put(m.group(1), unescape(m.group(2)));
		String command = p.getOrDefault("command", "");
		User user = users.get(p.getOrDefault("user", ""));
		Lock lock = user == null ? null : findLock(user, p.getOrDefault("deviceid", ""));
		synchronized (this) {
			switch (command) {
			case "Login":
				if (user == null)
					return reply(command, "1", "");
				if (!user.password.equals(p.get("password")))
					return reply(command, "2", "");
				return reply(command, "0", ",\"userinfo\":{\"user\":" + q(user.phone) + ",\"username\":" + q(user.name)
						+ ",\"address\":" + q(user.address) + "},\"devices\":" + devices(user) + ",\"messages\":"
						+ messages(user));
			case "Remote":
				if (lock == null)
					return reply(command, "1", "");
				push("{\"type\":\"openlock\",\"data\":{\"userId\":" + q(user.phone) + ",\"deviceid\":" + q(lock.id) + "}}");
				return reply(command, "0", "");
			case "ModiPassword":
				if (user == null)
					return reply(command, "1", "");
				if (!user.password.equals(p.get("password")))
					return reply(command, "2", "");
				user.password = p.get("newpassword");
				return reply(command, "0", "");
			case "CardNumber":
				if (lock == null)
					return reply(command, "2", "");
				if (!cardNumbers.add(p.getOrDefault("cardnumber", "")))
					return reply(command, "1", "");
				return reply(command, "0", ",\"desc\":" + q(p.get("cardnumber")));
			default:
				return reply(command, "3", "");
			}
		}
	}

	private static Lock findLock(User user, String deviceid) {
		for (Lock lock : user.locks) {
			if (lock.id.equals(deviceid))
				return lock;
		}
		return null;
	}

	private static String devices(User user) {
		List<String> items = new ArrayList<>();
		for (Lock lock : user.locks)
			items.add("{\"deviceid\":" + q(lock.id) + ",\"devicename\":" + q(lock.name) + "}");
		return "[" + String.join(",", items) + "]";
	}

	private static String messages(User user) {
		List<String> items = new ArrayList<>();
		for (String[] message : user.messages)
			items.add("{\"messageID\":" + q(message[0]) + ",\"message\":" + q(message[1]) + "}");
		return "[" + String.join(",", items) + "]";
	}

	private static String reply(String command, String code, String rest) {
		return "{\"command\":" + q(command) + ",\"code\":" + q(code) + rest + "}";
	}

	private void push(String message) {
		List<Socket> listeners;
		synchronized (silent) {
			listeners = new ArrayList<>(silent);
		}
		for (Socket listener : listeners) {
			try {
				write(listener.getOutputStream(), message.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// that listener is gone; its own thread drops it
			}
		}
	}

	private static void write(OutputStream out, byte[] bytes) throws IOException {
		synchronized (out) {
			out.write(bytes);
			out.flush();
		}
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length()) {
				b.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'u') {
				b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
			}
		}
		return b.toString();
	}

	private static String hex(byte[] bytes, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++)
			b.append(String.format("%02X", bytes[i] & 0xFF));
		return b.toString();
	}

	private static void put(byte[] frame, int at, String hex) {
		for (int i = 0; i < hex.length() / 2; i++)
			frame[at + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
	}
}
