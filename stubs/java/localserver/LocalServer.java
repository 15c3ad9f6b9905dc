// A local stand-in for the app's quiz, ads and push servers (and its image hosts), written for
// this project. The JVM's http.proxyHost/http.proxyPort point every app request at this server,
// which answers from the classpath resource /quiz-data.json and the images under /images/.
// It is a small HTTP/1.1 server over java.net.ServerSocket (one request per connection, a thread
// per connection) because the app puts raw JSON in query strings, which stricter URI parsers
// reject.
package localserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class LocalServer {

	static final String API_HOST = "api.quizserver.example";
	static final String API_PATH = "/php/engine/index.php";
	static final String ADS_HOST = "www.ads-host.example";
	static final String IN_HOUSE_PATH = "/in-house.php";
	static final String PUSH_HOST = "www.quizhost.example";
	static final String PUSH_PATH = "/app/php/engine/index.php";

	private static final int MAX_LINE = 1 << 20;
	private static final int MAX_BODY = 8 << 20;
	private static final boolean VERBOSE = Boolean.getBoolean("localserver.verbose");

	private static boolean started;
	private static ServerSocket serverSocket;

	/** Guards all quiz, result and pin state below. */
	private static final Object LOCK = new Object();
	private static final Map<Integer, Theme> themes = new LinkedHashMap<Integer, Theme>();
	private static final Map<Integer, Question> questionsByGid = new LinkedHashMap<Integer, Question>();
	/** uid -> (gid -> result), in insertion order. */
	private static final Map<String, Map<Integer, Result>> results = new LinkedHashMap<String, Map<Integer, Result>>();
	private static final Map<String, Map<String, Object>> pins = new LinkedHashMap<String, Map<String, Object>>();
	private static Object share;
	private static Map<String, Object> ads;
	private static Object inHouseGames;

	private LocalServer() {
	}

	/**
	 * Binds 127.0.0.1 on Integer.getInteger("http.proxyPort", 18080) and serves on daemon threads.
	 * Idempotent. When the port is already bound (for example by this class in another class
	 * loader of the same JVM, as Robolectric loads classes per sandbox) it returns quietly.
	 */
	public static synchronized void start() {
		if (started)
			return;
		int port = Integer.getInteger("http.proxyPort", 18080);
		ServerSocket ss = null;
		try {
			ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port), 64);
		} catch (BindException e) {
			closeQuietly(ss);
			log("port " + port + " already bound; assuming another LocalServer serves it");
			started = true;
			return;
		} catch (IOException e) {
			closeQuietly(ss);
			throw new IllegalStateException("LocalServer cannot bind 127.0.0.1:" + port, e);
		}
		try {
			loadData();
		} catch (RuntimeException e) {
			closeQuietly(ss);
			throw e;
		}
		serverSocket = ss;
		started = true;
		final ServerSocket listening = ss;
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop(listening);
			}
		}, "localserver-accept-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
		log("listening on 127.0.0.1:" + port);
	}

	/** Whether this copy of the class owns the listening socket. */
	static synchronized boolean isServing() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	/** Starts the server and keeps running. An optional argument sets the port. */
	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0)
			System.setProperty("http.proxyPort", args[0]);
		start();
		if (!isServing()) {
			System.err.println("LocalServer: port " + Integer.getInteger("http.proxyPort", 18080) + " is already in use");
			System.exit(1);
		}
		System.out.println("LocalServer listening on 127.0.0.1:" + serverSocket.getLocalPort());
		while (true)
			Thread.sleep(Long.MAX_VALUE);
	}

	// ------------------------------------------------------------------ data

	static final class Theme {
		int tid;
		String name;
		String icon;
		final List<Question> questions = new ArrayList<Question>();
	}

	static final class Question {
		int gid;
		int tid;
		String question;
		String ansopt;
		String ans;
		String imgurl;
	}

	static final class Result {
		int gid;
		int tid;
		long score;
		long elapsed;
	}

	private static void loadData() {
		String text;
		InputStream in = LocalServer.class.getResourceAsStream("/quiz-data.json");
		if (in == null)
			throw new IllegalStateException("LocalServer: classpath resource /quiz-data.json not found");
		try {
			text = new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("LocalServer: cannot read /quiz-data.json", e);
		} finally {
			closeQuietly(in);
		}
		Map<String, Object> root = MiniJson.obj(MiniJson.parse(text));
		if (root == null)
			throw new IllegalStateException("LocalServer: /quiz-data.json is not a JSON object");
		synchronized (LOCK) {
			themes.clear();
			questionsByGid.clear();
			results.clear();
			pins.clear();
			List<Object> themeList = MiniJson.arr(root.get("themes"));
			if (themeList != null) {
				for (Object o : themeList) {
					Map<String, Object> t = MiniJson.obj(o);
					if (t == null)
						continue;
					Theme theme = new Theme();
					theme.tid = MiniJson.num(t.get("tid")).intValue();
					theme.name = nz(MiniJson.str(t.get("name")));
					theme.icon = nz(MiniJson.str(t.get("icon")));
					List<Object> qs = MiniJson.arr(t.get("questions"));
					if (qs != null) {
						for (Object qo : qs) {
							Map<String, Object> q = MiniJson.obj(qo);
							if (q == null)
								continue;
							Question question = new Question();
							question.gid = MiniJson.num(q.get("gid")).intValue();
							question.tid = theme.tid;
							question.question = nz(MiniJson.str(q.get("question")));
							question.ansopt = nz(MiniJson.str(q.get("ansopt")));
							question.ans = nz(MiniJson.str(q.get("ans")));
							question.imgurl = nz(MiniJson.str(q.get("imgurl")));
							if (questionsByGid.put(question.gid, question) != null)
								throw new IllegalStateException("LocalServer: duplicate gid " + question.gid + " in /quiz-data.json");
							theme.questions.add(question);
						}
					}
					themes.put(theme.tid, theme);
				}
			}
			Map<String, Object> players = MiniJson.obj(root.get("players"));
			if (players != null) {
				for (Map.Entry<String, Object> p : players.entrySet()) {
					Map<String, Object> player = MiniJson.obj(p.getValue());
					List<Object> rs = player == null ? null : MiniJson.arr(player.get("results"));
					if (rs == null)
						continue;
					for (Object ro : rs)
						storeResult(p.getKey(), MiniJson.obj(ro));
				}
			}
			share = root.get("share");
			ads = MiniJson.obj(root.get("ads"));
			inHouseGames = root.get("games");
		}
	}

	/** Stores one result for uid, replacing an earlier result for the same gid. Needs LOCK. */
	private static boolean storeResult(String uid, Map<String, Object> r) {
		if (r == null)
			return false;
		Long gid = MiniJson.num(r.get("gid"));
		if (gid == null)
			return false;
		Result result = new Result();
		result.gid = gid.intValue();
		Long tid = MiniJson.num(r.get("tid"));
		if (tid == null) {
			Question q = questionsByGid.get(result.gid);
			tid = q == null ? 0L : q.tid;
		}
		result.tid = tid.intValue();
		result.score = orZero(MiniJson.num(r.get("score")));
		result.elapsed = orZero(MiniJson.num(r.get("elapsed")));
		Map<Integer, Result> mine = results.get(uid);
		if (mine == null) {
			mine = new LinkedHashMap<Integer, Result>();
			results.put(uid, mine);
		}
		mine.remove(result.gid); // a replaced result moves to the end
		mine.put(result.gid, result);
		return true;
	}

	// ------------------------------------------------------------------ routes

	/** Routes one request; returns the response. */
	static Response route(Request req) {
		boolean get = req.method.equals("GET") || req.method.equals("HEAD");
		if (get) {
			Response image = image(req.path);
			if (image != null)
				return image;
		}
		String host = req.host;
		if (API_HOST.equals(host)) {
			if (!API_PATH.equals(req.path))
				return Response.notFound();
			return Response.json(api(requestJson(req)));
		}
		if (ADS_HOST.equals(host)) {
			Map<String, Object> json = requestJson(req);
			String action = action(json);
			if ("adsdisplay".equalsIgnoreCase(action))
				return Response.json(adsDisplay());
			if (IN_HOUSE_PATH.equals(req.path))
				return Response.json("allgames".equalsIgnoreCase(action) ? allGames() : failure());
			return Response.notFound();
		}
		if (PUSH_HOST.equals(host) && PUSH_PATH.equals(req.path)) {
			Map<String, Object> json = requestJson(req);
			if ("iphonepin_insert".equalsIgnoreCase(action(json)))
				return Response.json(pinInsert(json));
			return Response.json(failure());
		}
		return Response.notFound();
	}

	static Map<String, Object> api(Map<String, Object> json) {
		String action = action(json);
		if (action == null)
			return failure();
		synchronized (LOCK) {
			switch (action.toLowerCase(Locale.ROOT)) {
			case "getthemes": return getThemes();
			case "getgames": return getGames(json);
			case "updategames": return updateGames(json);
			case "getgamedata": return getGameData(json);
			case "getstats": return getStats(json);
			case "getpins": return getPins();
			default: return failure();
			}
		}
	}

	private static Map<String, Object> getThemes() {
		List<Object> list = new ArrayList<Object>();
		for (Theme t : themes.values()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("tid", t.tid);
			m.put("name", t.name);
			m.put("count", t.questions.size());
			m.put("icon", t.icon);
			list.add(m);
		}
		Map<String, Object> out = success();
		out.put("themes", list);
		out.put("share", share);
		return out;
	}

	private static Map<String, Object> getGames(Map<String, Object> json) {
		Long tid = MiniJson.num(json.get("themeid"));
		Theme theme = tid == null ? null : themes.get(tid.intValue());
		if (theme == null)
			return failure();
		Set<Integer> excluded = new HashSet<Integer>();
		Object lgid = json.get("lgid");
		List<Object> lgidList = MiniJson.arr(lgid);
		if (lgidList != null) {
			for (Object o : lgidList) {
				Long n = MiniJson.num(o);
				if (n != null)
					excluded.add(n.intValue());
			}
		} else {
			String s = MiniJson.str(lgid);
			if (s != null) {
				for (String part : s.split(",")) {
					Long n = MiniJson.num(part);
					if (n != null)
						excluded.add(n.intValue());
				}
			}
		}
		List<Object> games = new ArrayList<Object>();
		for (Question q : theme.questions) {
			if (games.size() >= 20)
				break;
			if (excluded.contains(q.gid))
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("gid", q.gid);
			m.put("question", q.question);
			m.put("ansopt", q.ansopt);
			m.put("ans", q.ans);
			m.put("imgurl", q.imgurl);
			games.add(m);
		}
		Map<String, Object> out = success();
		out.put("cat_icn", theme.icon);
		out.put("games", games);
		return out;
	}

	private static Map<String, Object> updateGames(Map<String, Object> json) {
		String user = MiniJson.str(json.get("fb_sig_user"));
		if (user == null || user.trim().isEmpty())
			return failure();
		List<Object> games = MiniJson.arr(json.get("games"));
		if (games != null) {
			for (Object o : games)
				storeResult(user.trim(), MiniJson.obj(o));
		}
		return success();
	}

	private static Map<String, Object> getGameData(Map<String, Object> json) {
		String uid = MiniJson.str(json.get("uid"));
		List<Object> games = new ArrayList<Object>();
		Map<Integer, Result> mine = uid == null ? null : results.get(uid.trim());
		if (mine != null) {
			for (Result r : mine.values()) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("gid", r.gid);
				m.put("tid", r.tid);
				m.put("score", r.score);
				m.put("timetaken", r.elapsed);
				games.add(m);
			}
		}
		Map<String, Object> out = success();
		out.put("games", games);
		return out;
	}

	private static Map<String, Object> getStats(Map<String, Object> json) {
		Long tidValue = MiniJson.num(json.get("themeid"));
		if (tidValue == null)
			return failure();
		int tid = tidValue.intValue();
		// total score in this theme of every player with at least one result there
		Map<String, Long> totals = new LinkedHashMap<String, Long>();
		for (Map.Entry<String, Map<Integer, Result>> e : results.entrySet()) {
			long sum = 0;
			boolean any = false;
			for (Result r : e.getValue().values()) {
				if (r.tid == tid) {
					any = true;
					sum += r.score;
				}
			}
			if (any)
				totals.put(e.getKey(), sum);
		}
		Set<String> wanted = new LinkedHashSet<String>();
		String me = MiniJson.str(json.get("uid"));
		if (me != null && !me.trim().isEmpty())
			wanted.add(me.trim());
		Object friends = json.get("friends");
		List<Object> friendList = MiniJson.arr(friends);
		if (friendList != null) {
			for (Object f : friendList) {
				String id = MiniJson.str(f);
				Map<String, Object> fo = MiniJson.obj(f);
				if (id == null && fo != null)
					id = MiniJson.str(fo.containsKey("uid") ? fo.get("uid") : fo.get("id"));
				if (id != null && !id.trim().isEmpty())
					wanted.add(id.trim());
			}
		} else if (MiniJson.str(friends) != null) {
			for (String id : MiniJson.str(friends).split(","))
				if (!id.trim().isEmpty())
					wanted.add(id.trim());
		}
		List<Object> stats = new ArrayList<Object>();
		for (String uid : wanted) {
			Long total = totals.get(uid);
			if (total == null)
				continue;
			long fastest = Long.MAX_VALUE, elapsedSum = 0;
			int count = 0, correct = 0, incorrect = 0;
			for (Result r : results.get(uid).values()) {
				if (r.tid != tid)
					continue;
				count++;
				fastest = Math.min(fastest, r.elapsed);
				elapsedSum += r.elapsed;
				if (r.score > 0)
					correct++;
				else
					incorrect++;
			}
			int rank = 1;
			for (long other : totals.values())
				if (other > total)
					rank++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("uid", uid);
			m.put("fastest", Long.toString(fastest));
			m.put("avgspeed", String.format(Locale.ROOT, "%.1f", elapsedSum / 1000.0 / count));
			m.put("rank", Integer.toString(rank));
			m.put("score", Long.toString(total));
			m.put("correct", Integer.toString(correct));
			m.put("incorrect", Integer.toString(incorrect));
			stats.add(m);
		}
		Map<String, Object> out = success();
		out.put("stats", stats);
		return out;
	}

	private static Map<String, Object> getPins() {
		Map<String, Object> out = success();
		out.put("pins", new ArrayList<Object>(pins.values()));
		return out;
	}

	private static Map<String, Object> pinInsert(Map<String, Object> json) {
		String pin = MiniJson.str(json.get("pin"));
		if (pin == null || pin.isEmpty())
			return failure();
		synchronized (LOCK) {
			if (!pins.containsKey(pin)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("pin", pin);
				m.put("device", nz(MiniJson.str(json.get("device"))));
				m.put("ver", nz(MiniJson.str(json.get("ver"))));
				pins.put(pin, m);
			}
		}
		return success();
	}

	private static Map<String, Object> adsDisplay() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("check", "Success");
		Map<String, Object> format = new LinkedHashMap<String, Object>();
		synchronized (LOCK) {
			Object count = ads == null ? null : ads.get("screen_count");
			format.put("screen_count", count == null ? 2L : count);
			out.put("format", format);
			Object vendors = ads == null ? null : ads.get("vendors");
			out.put("vendors", vendors != null ? vendors : MiniJson.parse("{\"ADMOB\":0.5,\"AMAZONAD\":0.5}"));
		}
		return out;
	}

	private static Map<String, Object> allGames() {
		Map<String, Object> out = success();
		synchronized (LOCK) {
			out.put("games", inHouseGames != null ? inHouseGames : new ArrayList<Object>());
		}
		return out;
	}

	/** PNG (or other) bytes of the classpath file /images + path, or null when there is none. */
	static Response image(String rawPath) {
		String path = percentDecode(rawPath);
		if (path == null || !path.startsWith("/") || path.endsWith("/") || path.indexOf('\\') >= 0)
			return null;
		for (String seg : path.split("/"))
			if (seg.equals("..") || seg.equals("."))
				return null;
		URL url = LocalServer.class.getResource("/images" + path);
		if (url == null)
			return null;
		try {
			if ("file".equals(url.getProtocol()) && !Files.isRegularFile(Paths.get(url.toURI())))
				return null;
			InputStream in = url.openStream();
			try {
				return new Response(200, contentType(path), readAll(in));
			} finally {
				closeQuietly(in);
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".webp"))
			return "image/webp";
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ request JSON

	private static String action(Map<String, Object> json) {
		return json == null ? null : MiniJson.str(json.get("action"));
	}

	/** The JSON object from the body's json= field, else from the query's json= parameter. */
	static Map<String, Object> requestJson(Request req) {
		Map<String, Object> fromBody = null;
		if (req.body.length > 0) {
			String body = decodeText(req.body);
			String param = null;
			if (body.startsWith("json="))
				param = body.substring(5);
			else if (body.contains("&json="))
				param = body.substring(body.indexOf("&json=") + 6);
			else if (body.trim().startsWith("{"))
				param = body;
			fromBody = parseParam(param);
		}
		if (fromBody != null)
			return fromBody;
		if (req.query != null) {
			String q = req.query;
			String param = null;
			if (q.startsWith("json="))
				param = q.substring(5);
			else if (q.contains("&json="))
				param = q.substring(q.indexOf("&json=") + 6);
			Map<String, Object> fromQuery = parseParam(param);
			if (fromQuery != null)
				return fromQuery;
		}
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * Parses a json= value: raw JSON (the app does not URL-encode it), URL-encoded JSON, either
	 * followed by further &amp;name=value fields, or gzip+Base64 (the app's compressed mode).
	 */
	static Map<String, Object> parseParam(String param) {
		if (param == null)
			return null;
		Map<String, Object> m = tryObject(param);
		if (m != null)
			return m;
		m = tryObject(urlDecode(param));
		if (m != null)
			return m;
		for (int i = param.lastIndexOf('&'); i > 0; i = param.lastIndexOf('&', i - 1)) {
			String head = param.substring(0, i);
			m = tryObject(head);
			if (m == null)
				m = tryObject(urlDecode(head));
			if (m != null)
				return m;
		}
		try {
			byte[] zipped = Base64.getMimeDecoder().decode(param.trim().replace(' ', '+'));
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(zipped));
			return tryObject(new String(readAll(gz), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, Object> tryObject(String s) {
		if (s == null)
			return null;
		try {
			return MiniJson.obj(MiniJson.parse(s.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** %XX decoding without treating '+' as a space (for paths). */
	private static String percentDecode(String s) {
		if (s.indexOf('%') < 0)
			return s;
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Strict UTF-8, falling back to ISO-8859-1: the app writes its body with
	 * DataOutputStream.writeBytes, one byte per char, which is not UTF-8 for non-ASCII text.
	 */
	static String decodeText(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static Map<String, Object> success() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("check", "success");
		return m;
	}

	private static Map<String, Object> failure() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("check", "failure");
		return m;
	}

	// ------------------------------------------------------------------ HTTP

	static final class Request {
		String method;
		String target;
		String host;
		String path;
		String query;
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];
	}

	static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Response json(Object value) {
			return new Response(200, "application/json; charset=UTF-8",
					MiniJson.write(value).getBytes(StandardCharsets.UTF_8));
		}

		static Response notFound() {
			return text(404, "Not Found");
		}

		static Response text(int status, String message) {
			return new Response(status, "text/plain; charset=UTF-8",
					(message + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			final Socket socket;
			try {
				socket = ss.accept();
			} catch (IOException e) {
				if (ss.isClosed())
					return;
				continue;
			}
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			}, "localserver-conn");
			worker.setDaemon(true);
			worker.start();
		}
	}

	private static void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			Response response;
			Request req = null;
			try {
				req = readRequest(in, out);
				if (req == null)
					return; // connection closed before a request arrived
				response = route(req);
			} catch (BadRequest e) {
				response = Response.text(e.status, e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				response = Response.text(500, "Internal Server Error: " + e);
			}
			writeResponse(out, response, req != null && "HEAD".equals(req.method));
			if (req != null)
				log(req.method + " " + req.host + req.path + (req.query != null ? "?" + req.query : "")
						+ " -> " + response.status);
		} catch (IOException e) {
			// client went away
		} finally {
			closeQuietly(socket);
		}
	}

	private static final class BadRequest extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		BadRequest(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static Request readRequest(InputStream in, OutputStream out) throws IOException, BadRequest {
		String line = readLine(in);
		while (line != null && line.isEmpty())
			line = readLine(in); // tolerate stray CRLF before the request line
		if (line == null)
			return null;
		// METHOD SP target SP VERSION; the target may itself contain spaces (raw JSON)
		int first = line.indexOf(' ');
		int last = line.lastIndexOf(' ');
		if (first <= 0 || last <= first)
			throw new BadRequest(400, "Bad Request");
		Request req = new Request();
		req.method = line.substring(0, first).toUpperCase(Locale.ROOT);
		req.target = line.substring(first + 1, last).trim();
		int headerCount = 0;
		String h;
		while ((h = readLine(in)) != null && !h.isEmpty()) {
			if (++headerCount > 200)
				throw new BadRequest(431, "Too many headers");
			int colon = h.indexOf(':');
			if (colon > 0)
				req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
		}
		if ("CONNECT".equals(req.method))
			throw new BadRequest(405, "CONNECT (https) is not supported by LocalServer");

		String pathAndQuery;
		String lower = req.target.toLowerCase(Locale.ROOT);
		String authority;
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			String rest = req.target.substring(req.target.indexOf("://") + 3);
			int end = rest.length();
			for (int i = 0; i < rest.length(); i++) {
				char c = rest.charAt(i);
				if (c == '/' || c == '?' || c == '#') {
					end = i;
					break;
				}
			}
			authority = rest.substring(0, end);
			pathAndQuery = rest.substring(end);
		} else {
			authority = req.headers.get("host");
			pathAndQuery = req.target;
		}
		req.host = hostOnly(authority);
		int q = pathAndQuery.indexOf('?');
		req.path = q >= 0 ? pathAndQuery.substring(0, q) : pathAndQuery;
		req.query = q >= 0 ? pathAndQuery.substring(q + 1) : null;
		if (req.path.isEmpty())
			req.path = "/";

		String te = req.headers.get("transfer-encoding");
		String cl = req.headers.get("content-length");
		boolean chunked = te != null && te.toLowerCase(Locale.ROOT).contains("chunked");
		long length = 0;
		if (!chunked && cl != null) {
			try {
				length = Long.parseLong(cl.trim());
			} catch (NumberFormatException e) {
				throw new BadRequest(400, "Bad Content-Length");
			}
			if (length < 0 || length > MAX_BODY)
				throw new BadRequest(413, "Body too large");
		}
		String expect = req.headers.get("expect");
		if (expect != null && expect.equalsIgnoreCase("100-continue") && (chunked || length > 0)) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if (chunked)
			req.body = readChunked(in);
		else if (length > 0)
			req.body = readExactly(in, (int) length);
		return req;
	}

	private static String hostOnly(String authority) {
		if (authority == null)
			return "";
		String a = authority.trim();
		int at = a.lastIndexOf('@');
		if (at >= 0)
			a = a.substring(at + 1);
		if (a.startsWith("[")) {
			int close = a.indexOf(']');
			return (close > 0 ? a.substring(1, close) : a).toLowerCase(Locale.ROOT);
		}
		int colon = a.indexOf(':');
		if (colon >= 0)
			a = a.substring(0, colon);
		if (a.endsWith("."))
			a = a.substring(0, a.length() - 1);
		return a.toLowerCase(Locale.ROOT);
	}

	/** One line without its CR LF (or bare LF), decoded as UTF-8 or Latin-1; null at EOF. */
	private static String readLine(InputStream in) throws IOException, BadRequest {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n')
				break;
			buf.write(b);
			if (buf.size() > MAX_LINE)
				throw new BadRequest(414, "Line too long");
		}
		if (b == -1 && buf.size() == 0)
			return null;
		byte[] bytes = buf.toByteArray();
		int n = bytes.length;
		if (n > 0 && bytes[n - 1] == '\r')
			n--;
		byte[] line = new byte[n];
		System.arraycopy(bytes, 0, line, 0, n);
		return decodeText(line);
	}

	private static byte[] readExactly(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(data, off, length - off);
			if (n < 0)
				throw new IOException("body truncated");
			off += n;
		}
		return data;
	}

	private static byte[] readChunked(InputStream in) throws IOException, BadRequest {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (true) {
			String sizeLine = readLine(in);
			if (sizeLine == null)
				throw new IOException("chunked body truncated");
			int semi = sizeLine.indexOf(';');
			String hex = (semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim();
			int size;
			try {
				size = Integer.parseInt(hex, 16);
			} catch (NumberFormatException e) {
				throw new BadRequest(400, "Bad chunk size");
			}
			if (size == 0)
				break;
			if (body.size() + size > MAX_BODY)
				throw new BadRequest(413, "Body too large");
			body.write(readExactly(in, size));
			readLine(in); // CRLF after the chunk
		}
		String trailer;
		while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
			// ignore trailers
		}
		return body.toByteArray();
	}

	private static void writeResponse(OutputStream out, Response r, boolean headOnly) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
		head.append("Content-Type: ").append(r.contentType).append("\r\n");
		head.append("Content-Length: ").append(r.body.length).append("\r\n");
		head.append("Cache-Control: no-store\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!headOnly)
			out.write(r.body);
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 400: return "Bad Request";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 413: return "Payload Too Large";
		case 414: return "URI Too Long";
		case 431: return "Request Header Fields Too Large";
		default: return status >= 500 ? "Internal Server Error" : "Status";
		}
	}

	// ------------------------------------------------------------------ helpers

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static long orZero(Long n) {
		return n == null ? 0L : n;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}

	private static void log(String message) {
		if (VERBOSE)
			System.err.println("[LocalServer] " + message);
	}
}
