// A local stand-in for the app's quiz, ads and push servers (and its image hosts), written for
// this project. The JVM settings http(s).proxyHost/http(s).proxyPort send every app request here;
// it answers from the classpath file /quiz-data.json and the images under /images/. It reads HTTP
// itself because the app puts raw JSON in query strings, which URI parsers reject. The quiz server
// answers only over TLS, with the certificate of /localserver.p12 (which the JVM is set to trust).
package localserver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalServer {

	private static boolean started;
	private static SSLSocketFactory tls;
	private static JSONObject data;
	private static final Map<Integer, JSONObject> themes = new LinkedHashMap<>();
	/** uid to gid to result, in the order they came. */
	private static final Map<String, Map<Integer, JSONObject>> results = new LinkedHashMap<>();
	private static final Map<String, JSONObject> pins = new LinkedHashMap<>();

	/**
	 * Serves on the loopback address at the port of http.proxyPort (18080 by default). When the
	 * port is taken, this class in another class loader of the JVM (Robolectric has one per
	 * sandbox) serves it.
	 */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		ServerSocket server;
		try {
			int port = Integer.getInteger("http.proxyPort", 18080);
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			load();
			tls = tls();
		} catch (BindException e) {
			return;
		} catch (IOException | JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket, false));
				} catch (IOException e) {
					// go on accepting
				}
			}
		});
	}

	/** Serves until killed; an optional argument sets the port. */
	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0)
			System.setProperty("http.proxyPort", args[0]);
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	private static void load() throws IOException, JSONException {
		try (InputStream in = LocalServer.class.getResourceAsStream("/quiz-data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray list = data.getJSONArray("themes");
		for (int i = 0; i < list.length(); i++)
			themes.put(list.getJSONObject(i).getInt("tid"), list.getJSONObject(i));
		JSONObject players = data.getJSONObject("players");
		for (Iterator<String> uids = players.keys(); uids.hasNext();) {
			String uid = uids.next();
			JSONArray games = players.getJSONObject(uid).getJSONArray("results");
			for (int i = 0; i < games.length(); i++)
				store(uid, games.getJSONObject(i));
		}
	}

	/** The server side of TLS with the key and certificate of /localserver.p12. */
	private static SSLSocketFactory tls() throws IOException, GeneralSecurityException {
		char[] password = "localserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = LocalServer.class.getResourceAsStream("/localserver.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context.getSocketFactory();
	}

	// ---- HTTP: one request per connection; an https request comes through a CONNECT tunnel

	private static void serve(Socket socket, boolean secure) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String line = readLine(in);
			if (line.isEmpty())
				return;
			String method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			String host = "";
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				String name = header.substring(0, header.indexOf(':'));
				String value = header.substring(header.indexOf(':') + 1).trim();
				if (name.equalsIgnoreCase("Host"))
					host = value;
				else if (name.equalsIgnoreCase("Content-Length"))
					length = Integer.parseInt(value);
			}
			if (method.equals("CONNECT")) {
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				SSLSocket tunnel = (SSLSocket) tls.createSocket(socket, target, socket.getPort(), true);
				tunnel.setUseClientMode(false);
				serve(tunnel, true);
				return;
			}
			// As a proxy it gets absolute URLs: "POST http://host/path?query HTTP/1.1"
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', "http://".length());
				host = target.substring("http://".length(), slash);
				target = target.substring(slash);
			}
			host = host.replaceFirst(":\\d+$", "");
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			String query = mark < 0 ? "" : target.substring(mark + 1);
			// The app posts the form field "json", URL-encoded as UTF-8; a query holds raw JSON
			String body = new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
			String json = "{}";
			if (body.startsWith("json="))
				json = URLDecoder.decode(body.substring(5).split("&")[0], StandardCharsets.UTF_8);
			else if (query.startsWith("json="))
				json = query.substring(5);

			InputStream image = method.equals("GET") ? LocalServer.class.getResourceAsStream("/images" + path) : null;
			OutputStream out = socket.getOutputStream();
			if (image != null) {
				try (image) {
					reply(out, "200 OK", "image/png", image.readAllBytes());
				}
				return;
			}
			JSONObject answer = answer(host, secure, path, new JSONObject(json));
			if (answer != null)
				reply(out, "200 OK", "application/json; charset=utf-8", ascii(answer));
			else
				reply(out, "404 Not Found", "text/plain", new byte[0]);
		} catch (IOException | JSONException | IllegalArgumentException e) {
			// the client went away or sent no JSON: the connection closes without an answer
		}
	}

	/** A line without its CR LF; empty at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n' && c != -1; c = in.read())
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** The JSON text with its non-ASCII characters escaped, so it reads the same in any charset. */
	private static byte[] ascii(JSONObject json) {
		StringBuilder text = new StringBuilder();
		for (char c : json.toString().toCharArray())
			text.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return text.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ---- the servers' actions

	/** The answer of the server at host and path to the request json, or null for none there. */
	private static synchronized JSONObject answer(String host, boolean secure, String path, JSONObject json)
			throws JSONException {
		String action = json.optString("action").toLowerCase(Locale.ROOT);
		if (host.equals("api.quizserver.example") && secure && path.equals("/php/engine/index.php")) {
			return switch (action) {
			case "getthemes" -> getThemes();
			case "getgames" -> getGames(json);
			case "updategames" -> updateGames(json);
			case "getgamedata" -> getGameData(json);
			case "getstats" -> getStats(json);
			case "getpins" -> check("success").put("pins", new JSONArray(pins.values()));
			default -> check("failure");
			};
		}
		if (host.equals("www.ads-host.example") && action.equals("adsdisplay")) {
			JSONObject ads = data.getJSONObject("ads");
			return check("Success").put("format", new JSONObject().put("screen_count", ads.get("screen_count")))
					.put("vendors", ads.get("vendors"));
		}
		if (host.equals("www.ads-host.example") && path.equals("/in-house.php"))
			return action.equals("allgames") ? check("success").put("games", data.getJSONArray("games"))
					: check("failure");
		if (host.equals("www.quizhost.example") && path.equals("/app/php/engine/index.php"))
			return action.equals("iphonepin_insert") ? insertPin(json) : check("failure");
		return null;
	}

	private static JSONObject check(String value) throws JSONException {
		return new JSONObject().put("check", value);
	}

	private static JSONObject getThemes() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject theme : themes.values())
			list.put(new JSONObject().put("tid", theme.getInt("tid")).put("name", theme.getString("name"))
					.put("count", theme.getJSONArray("questions").length()).put("icon", theme.getString("icon")));
		return check("success").put("themes", list).put("share", data.get("share"));
	}

	/** Up to 20 questions of the theme, in order, leaving out the gids of "lgid" ("101,102"). */
	private static JSONObject getGames(JSONObject json) throws JSONException {
		JSONObject theme = themes.get(json.optInt("themeid"));
		if (theme == null)
			return check("failure");
		List<String> excluded = Arrays.asList(json.optString("lgid").split(","));
		JSONArray questions = theme.getJSONArray("questions");
		JSONArray games = new JSONArray();
		for (int i = 0; i < questions.length() && games.length() < 20; i++)
			if (!excluded.contains(questions.getJSONObject(i).getString("gid")))
				games.put(questions.getJSONObject(i));
		return check("success").put("cat_icn", theme.getString("icon")).put("games", games);
	}

	private static JSONObject updateGames(JSONObject json) throws JSONException {
		String user = json.optString("fb_sig_user").trim();
		if (user.isEmpty())
			return check("failure");
		JSONArray games = json.optJSONArray("games");
		for (int i = 0; games != null && i < games.length(); i++)
			store(user, games.getJSONObject(i));
		return check("success");
	}

	/** Keeps the player's result of one question; a new result replaces it and goes last. */
	private static void store(String uid, JSONObject game) throws JSONException {
		Map<Integer, JSONObject> games = results.computeIfAbsent(uid, key -> new LinkedHashMap<>());
		int gid = game.optInt("gid");
		games.remove(gid);
		games.put(gid, new JSONObject().put("gid", gid).put("tid", game.optInt("tid"))
				.put("score", game.optLong("score")).put("timetaken", game.optLong("elapsed")));
	}

	private static JSONObject getGameData(JSONObject json) throws JSONException {
		Map<Integer, JSONObject> games = results.getOrDefault(json.optString("uid").trim(), Map.of());
		return check("success").put("games", new JSONArray(games.values()));
	}

	/** The theme's stats of the player "uid" and of the "friends" that have results there. */
	private static JSONObject getStats(JSONObject json) throws JSONException {
		if (!json.has("themeid"))
			return check("failure");
		int tid = json.optInt("themeid");
		Map<String, Long> totals = new HashMap<>();
		for (Map.Entry<String, Map<Integer, JSONObject>> player : results.entrySet())
			for (JSONObject game : player.getValue().values())
				if (game.getInt("tid") == tid)
					totals.merge(player.getKey(), game.getLong("score"), Long::sum);
		Set<String> uids = new LinkedHashSet<>();
		uids.add(json.optString("uid").trim());
		JSONArray friends = json.optJSONArray("friends");
		for (int i = 0; friends != null && i < friends.length(); i++)
			uids.add(friends.optString(i).trim());
		JSONArray stats = new JSONArray();
		for (String uid : uids) {
			Long total = totals.get(uid);
			if (total == null)
				continue;
			long fastest = Long.MAX_VALUE;
			long time = 0;
			int count = 0;
			int correct = 0;
			for (JSONObject game : results.get(uid).values()) {
				if (game.getInt("tid") != tid)
					continue;
				count++;
				fastest = Math.min(fastest, game.getLong("timetaken"));
				time += game.getLong("timetaken");
				if (game.getLong("score") > 0)
					correct++;
			}
			long rank = 1 + totals.values().stream().filter(other -> other > total).count();
			stats.put(new JSONObject().put("uid", uid).put("fastest", Long.toString(fastest))
					.put("avgspeed", String.format(Locale.ROOT, "%.1f", time / 1000.0 / count))
					.put("rank", Long.toString(rank)).put("score", Long.toString(total))
					.put("correct", Integer.toString(correct)).put("incorrect", Integer.toString(count - correct)));
		}
		return check("success").put("stats", stats);
	}

	private static JSONObject insertPin(JSONObject json) throws JSONException {
		String pin = json.optString("pin");
		if (pin.isEmpty())
			return check("failure");
		if (!pins.containsKey(pin))
			pins.put(pin, new JSONObject().put("pin", pin).put("device", json.optString("device"))
					.put("ver", json.optString("ver")));
		return check("success");
	}
}
