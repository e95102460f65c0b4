/*
 * Stands in for the app's backend (the music service behind ConstantsHelper's base URL), which
 * can't be had: a small working replacement on the JDK's HTTP server, listening on loopback. It
 * keeps users, tokens and opinions in memory, serves the catalog in catalog.txt beside it, and
 * answers every path of the protocol the app speaks (OAuth 1.0 token exchange, user info, session,
 * opinions, mails, genres, moods, broadcast stations, artists, station track lists, streams and
 * covers). Signatures are not checked: a session is the oauth_token of the Authorization header.
 *
 * Run: java stubs/server/NorvezaServer.java [port]   (default 8089, the port of the default base
 * URL). The catalog is read from the system property norveza.catalog, by default
 * stubs/server/catalog.txt under the working directory.
 */
package com.norveza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class NorvezaServer {
	/** Tracks per station answer; the app asks again when they run out. */
	private static final int BATCH = 5;
	private static final String XML = "application/xml; charset=utf-8";
	private static final String FORM = "application/x-www-form-urlencoded";
	private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"?([^\",]*)");

	record SkipLimit(String name, int minutes, int limit) {}
	record Genre(int id, String name) {}
	record Subgenre(int id, int genreId, String name) {}
	record Mood(int id, String name) {}
	record Artist(int id, String name) {}
	record Album(int id, int artistId, String title) {}
	record Track(int id, int albumId, int subgenreId, int moodId, String title) {}
	record Station(int id, int genreId, boolean premium, String name, String description) {}

	static class User {
		final int id;
		final String login, password, email;
		final boolean anonymous;
		/** track id -> true for love, false for ban */
		final Map<Integer, Boolean> opinions = new ConcurrentHashMap<>();

		User(int id, String login, String password, String email, boolean anonymous) {
			this.id = id;
			this.login = login;
			this.password = password;
			this.email = email;
			this.anonymous = anonymous;
		}
	}

	// the catalog, read once
	private final List<SkipLimit> skipLimits = new ArrayList<>();
	private final Map<Integer, Genre> genres = new LinkedHashMap<>();
	private final Map<Integer, Subgenre> subgenres = new LinkedHashMap<>();
	private final Map<Integer, Mood> moods = new LinkedHashMap<>();
	private final Map<Integer, Artist> artists = new LinkedHashMap<>();
	private final Map<Integer, Album> albums = new HashMap<>();
	private final Map<Integer, Track> tracks = new LinkedHashMap<>();
	private final Map<Integer, Station> stations = new LinkedHashMap<>();
	private final Map<Integer, String> featuredStations = new LinkedHashMap<>();
	private final List<Integer> featuredArtists = new ArrayList<>();

	// what clients sent
	/** request token -> device id; a request token stays exchangeable */
	private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
	private final Map<String, User> sessions = new ConcurrentHashMap<>();
	/** registered users and, per device id, the anonymous ones; guarded by this */
	private final List<User> users = new ArrayList<>();
	private final Map<String, User> guests = new HashMap<>();
	private int nextUserId = 1;

	private final HttpServer http;
	private final ExecutorService pool;
	private volatile boolean verbose = false;

	public static void main(String[] args) throws IOException {
		NorvezaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		server.verbose = true;
		System.out.println("Norveza replacement server on http://localhost:" + server.port());
	}

	/** Starts a server on loopback; port 0 takes any free port. */
	public static NorvezaServer start(int port) throws IOException {
		return new NorvezaServer(System.getProperty("norveza.catalog", "stubs/server/catalog.txt"), port);
	}

	private NorvezaServer(String catalog, int port) throws IOException {
		load(catalog);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "norveza-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "skip_limit": skipLimits.add(new SkipLimit(f[1], num(f[2]), num(f[3]))); break;
			case "genre": genres.put(num(f[1]), new Genre(num(f[1]), f[2])); break;
			case "subgenre": subgenres.put(num(f[1]), new Subgenre(num(f[1]), num(f[2]), f[3])); break;
			case "mood": moods.put(num(f[1]), new Mood(num(f[1]), f[2])); break;
			case "artist": artists.put(num(f[1]), new Artist(num(f[1]), f[2])); break;
			case "album": albums.put(num(f[1]), new Album(num(f[1]), num(f[2]), f[3])); break;
			case "track": tracks.put(num(f[1]), new Track(num(f[1]), num(f[2]), num(f[3]), num(f[4]), f[5])); break;
			case "station": stations.put(num(f[1]), new Station(num(f[1]), num(f[2]), f[3].equals("1"), f[4], f[5])); break;
			case "featured_station": featuredStations.put(num(f[1]), f[2]); break;
			case "featured_artist": featuredArtists.add(num(f[1])); break;
			default: throw new IOException("unknown catalog line: " + line);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// HEAD is answered like GET, without the body
			String method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
			String route = method + " " + ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			User user = sessions.get(token(ex));
			Matcher m;
			if (route.equals("POST /oauth/request_token")) {
				requestToken(ex);
			} else if (route.equals("POST /oauth/access_token")) {
				accessToken(ex);
			} else if ((m = match("GET /api/users/(\\d+)", route)) != null) {
				userInfo(ex, own(user, m));
			} else if ((m = match("POST /api/users/(\\d+)/session", route)) != null) {
				// the session preferences (locale, bitrate, profile) change nothing here
				ex.getRequestBody().readAllBytes();
				send(ex, own(user, m) != null ? 200 : 401, null, null);
			} else if ((m = match("POST /api/users/(\\d+)/opinions", route)) != null) {
				opinion(ex, own(user, m));
			} else if ((m = match("GET /api/users/(\\d+)/station", route)) != null) {
				personalStation(ex, own(user, m));
			} else if (route.equals("POST /api/mails/signup_confirmation")) {
				send(ex, user != null && !user.anonymous ? 200 : 401, null, null);
			} else if (route.equals("POST /api/mails/password_reset")) {
				send(ex, byEmail(query.get("email")) != null ? 200 : 404, null, null);
			} else if (route.equals("GET /api/get_genres")) {
				genres(ex, "true".equals(query.get("with_subgenres")));
			} else if ((m = match("GET /api/genres/(\\d+)/moods", route)) != null) {
				moods(ex, num(m.group(1)));
			} else if ((m = match("GET /api/genres/(\\d+)/moods/(\\d+)/station", route)) != null) {
				moodStation(ex, user, num(m.group(1)), num(m.group(2)));
			} else if ((m = match("GET /api/subgenres/(\\d+)/station", route)) != null) {
				int id = num(m.group(1));
				stationTracks(ex, user, subgenres.containsKey(id), t -> t.subgenreId() == id);
			} else if (route.equals("GET /api/broadcast_stations")) {
				broadcastStations(ex, stations.keySet(), false);
			} else if (route.equals("GET /api/broadcast_stations/featured")) {
				broadcastStations(ex, featuredStations.keySet(), true);
			} else if ((m = match("GET /api/broadcast_stations/(\\d+)", route)) != null) {
				broadcastStation(ex, user, stations.get(num(m.group(1))));
			} else if (route.equals("GET /api/artists/featured")) {
				artistList(ex, featuredArtists.stream().map(artists::get).collect(Collectors.toList()), true);
			} else if (route.equals("GET /api/artists/search")) {
				String q = query.getOrDefault("query", "").toLowerCase();
				artistList(ex, artists.values().stream().filter(a -> a.name().toLowerCase().contains(q))
						.collect(Collectors.toList()), false);
			} else if ((m = match("GET /api/artists/(\\d+)/station", route)) != null) {
				int id = num(m.group(1));
				stationTracks(ex, user, artists.containsKey(id), t -> artistOf(t).id() == id);
			} else if ((m = match("GET /stream/(\\d+)", route)) != null && tracks.containsKey(num(m.group(1)))) {
				send(ex, 200, "audio/wav", wav(num(m.group(1))));
			} else if ((m = match("GET /cover/(\\d+)", route)) != null) {
				send(ex, 200, "image/png", png(num(m.group(1)), query.get("size")));
			} else {
				send(ex, 404, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	// --- sessions and users

	private void requestToken(HttpExchange ex) throws IOException {
		Map<String, String> f = form(body(ex));
		String token = newToken();
		requestTokens.put(token, f.getOrDefault("id_string", ""));
		// The token secret made here is sent and then forgotten. Under OAuth 1.0 the server keeps
		// each token secret so it can check the signatures made with it. Nothing here stores or
		// checks one, so a request signed with any secret, or not signed at all, is accepted.
		send(ex, 200, FORM, "oauth_token=" + token + "&oauth_token_secret=" + newToken());
	}

	/**
	 * Exchanges a request token: disassociate=true gives the device's anonymous user; username and
	 * password log in (401 when wrong); with name and email as well they register (409 naming the
	 * field already taken).
	 */
	private void accessToken(HttpExchange ex) throws IOException {
		String device = requestTokens.get(token(ex));
		Map<String, String> f = form(body(ex));
		String login = f.get("username");
		String password = f.get("password");
		if (device == null) {
			send(ex, 401, null, null);
			return;
		}
		User user = null;
		String taken = null;
		if (login == null || password == null) {
			user = guest(f.getOrDefault("id_string", device));
		} else if (f.get("email") != null) {
			synchronized (this) {
				if (byLogin(login) != null) {
					taken = "username";
				} else if (byEmail(f.get("email")) != null) {
					taken = "email";
				} else {
					user = new User(nextUserId++, login, password, f.get("email"), false);
					users.add(user);
				}
			}
		} else {
			user = byLogin(login);
			if (user != null && !user.password.equals(password)) user = null;
		}
		if (taken != null) {
			send(ex, 409, XML, "<error><field>" + taken + "</field></error>");
		} else if (user == null) {
			send(ex, 401, null, null);
		} else {
			String token = newToken();
			sessions.put(token, user);
			// As with the request token, the access token secret is not kept. The session is found
			// by oauth_token alone, whereas an OAuth 1.0 server would also check the request's
			// signature against this secret.
			send(ex, 200, FORM, "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&user_id=" + user.id);
		}
	}

	private synchronized User guest(String device) {
		return guests.computeIfAbsent(device, d -> new User(nextUserId++, "", "", null, true));
	}

	private synchronized User byLogin(String login) {
		for (User u : users) {
			if (u.login.equalsIgnoreCase(login)) return u;
		}
		return null;
	}

	private synchronized User byEmail(String email) {
		for (User u : users) {
			if (u.email.equalsIgnoreCase(email)) return u;
		}
		return null;
	}

	/** The session's user when the path names that user, else null. */
	private static User own(User user, Matcher m) {
		return user != null && user.id == num(m.group(1)) ? user : null;
	}

	private void userInfo(HttpExchange ex, User u) throws IOException {
		if (u == null) {
			send(ex, 401, null, null);
			return;
		}
		// nobody is premium here
		StringBuilder x = new StringBuilder("<user><id>").append(u.id).append("</id><name>").append(esc(u.login))
				.append("</name><anonymous>").append(u.anonymous ? 1 : 0)
				.append("</anonymous><premium days_remaining=\"0\">0</premium><skip_limits>");
		for (SkipLimit s : skipLimits) {
			x.append("<skip_limit name=\"").append(esc(s.name())).append("\" minutes=\"").append(s.minutes())
					.append("\" limit=\"").append(s.limit()).append("\"/>");
		}
		send(ex, 200, XML, x.append("</skip_limits></user>").toString());
	}

	/** Body: <opinion><track><id type="integer">42</id></track><loves type="boolean">1</loves></opinion> */
	private void opinion(HttpExchange ex, User u) throws IOException {
		byte[] body = body(ex).getBytes(StandardCharsets.UTF_8);
		if (u == null) {
			send(ex, 401, null, null);
			return;
		}
		int trackId;
		String loves;
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
			trackId = num(d.getElementsByTagName("id").item(0).getTextContent().trim());
			loves = d.getElementsByTagName("loves").item(0).getTextContent().trim();
		} catch (Exception e) {
			send(ex, 400, null, null);
			return;
		}
		if (!tracks.containsKey(trackId)) {
			send(ex, 404, null, null);
			return;
		}
		u.opinions.put(trackId, loves.equals("1") || loves.equals("true"));
		send(ex, 200, null, null);
	}

	// --- catalog lists

	private void genres(HttpExchange ex, boolean withSubgenres) throws IOException {
		StringBuilder x = new StringBuilder("<genres>");
		int order = 0;
		for (Genre g : genres.values()) {
			// the name comes before the subgenres: the app adds a subgenre to the genre named last
			x.append("<genre id=\"").append(g.id()).append("\" sort_order=\"").append(++order).append("\"><name>")
					.append(esc(g.name())).append("</name>");
			if (withSubgenres) {
				x.append("<subgenres>");
				int subOrder = 0;
				for (Subgenre s : subgenres.values()) {
					if (s.genreId() != g.id()) continue;
					x.append("<subgenre id=\"").append(s.id()).append("\" sort_order=\"").append(++subOrder)
							.append("\"><name>").append(esc(s.name())).append("</name></subgenre>");
				}
				x.append("</subgenres>");
			}
			x.append("</genre>");
		}
		send(ex, 200, XML, x.append("</genres>").toString());
	}

	private void moods(HttpExchange ex, int genreId) throws IOException {
		if (!genres.containsKey(genreId)) {
			send(ex, 404, null, null);
			return;
		}
		StringBuilder x = new StringBuilder("<moods>");
		for (Mood m : moods.values()) {
			x.append("<mood><id>").append(m.id()).append("</id><name>").append(esc(m.name())).append("</name></mood>");
		}
		send(ex, 200, XML, x.append("</moods>").toString());
	}

	private void broadcastStations(HttpExchange ex, Iterable<Integer> ids, boolean featured) throws IOException {
		StringBuilder x = new StringBuilder("<stations>");
		for (int id : ids) {
			Station s = stations.get(id);
			x.append("<station><id>").append(s.id()).append("</id><name>").append(esc(s.name()))
					.append("</name><description>").append(esc(s.description())).append("</description>");
			if (featured) {
				x.append("<category>").append(esc(featuredStations.get(id))).append("</category>");
			} else {
				x.append("<genre id=\"").append(s.genreId()).append("\">").append(esc(genres.get(s.genreId()).name()))
						.append("</genre>");
			}
			x.append("<scalable_logo_url>").append(base(ex)).append("/cover/").append(s.id())
					.append("</scalable_logo_url><premium>").append(s.premium() ? 1 : 0).append("</premium></station>");
		}
		send(ex, 200, XML, x.append("</stations>").toString());
	}

	private void artistList(HttpExchange ex, List<Artist> list, boolean withCovers) throws IOException {
		StringBuilder x = new StringBuilder("<artists>");
		for (Artist a : list) {
			x.append("<artist><id>").append(a.id()).append("</id><name>").append(esc(a.name())).append("</name>");
			if (withCovers) x.append("<cover_url>").append(base(ex)).append("/cover/").append(a.id()).append("</cover_url>");
			x.append("</artist>");
		}
		send(ex, 200, XML, x.append("</artists>").toString());
	}

	// --- stations

	private void broadcastStation(HttpExchange ex, User user, Station s) throws IOException {
		if (s != null && s.premium()) {
			// nobody is premium here, so a premium station is not allowed
			send(ex, 403, null, null);
			return;
		}
		stationTracks(ex, user, s != null, t -> s != null && genreOf(t) == s.genreId());
	}

	/** moodId 0 is the whole genre; a genre without tracks of that mood plays the whole genre */
	private void moodStation(HttpExchange ex, User user, int genreId, int moodId) throws IOException {
		boolean known = genres.containsKey(genreId) && (moodId == 0 || moods.containsKey(moodId));
		Predicate<Track> genre = t -> genreOf(t) == genreId;
		Predicate<Track> mood = genre.and(t -> t.moodId() == moodId);
		stationTracks(ex, user, known, select(mood).isEmpty() ? genre : mood);
	}

	/** The user's loved tracks and the other tracks of their artists; the whole catalog before any love. */
	private void personalStation(HttpExchange ex, User u) throws IOException {
		if (u == null) {
			send(ex, 401, null, null);
			return;
		}
		List<Integer> lovedArtists = new ArrayList<>();
		u.opinions.forEach((trackId, loves) -> {
			if (loves) lovedArtists.add(artistOf(tracks.get(trackId)).id());
		});
		Predicate<Track> liked = t -> lovedArtists.contains(artistOf(t).id());
		stationTracks(ex, u, true, lovedArtists.isEmpty() ? t -> true : liked);
	}

	/** Answers a fresh random batch of the matching tracks, each with the user's opinion of it. */
	private void stationTracks(HttpExchange ex, User user, boolean known, Predicate<Track> match) throws IOException {
		List<Track> list = known ? select(match) : Collections.emptyList();
		if (list.isEmpty()) {
			send(ex, 404, null, null);
			return;
		}
		Collections.shuffle(list);
		StringBuilder x = new StringBuilder("<tracks>");
		for (Track t : list.subList(0, Math.min(BATCH, list.size()))) {
			Album album = albums.get(t.albumId());
			Artist artist = artistOf(t);
			Boolean loves = user == null ? null : user.opinions.get(t.id());
			x.append("<track><id>").append(t.id()).append("</id><title>").append(esc(t.title()))
					.append("</title><source>").append(base(ex)).append("/stream/").append(t.id()).append("</source>");
			if (loves != null) x.append("<loves>").append(loves ? 1 : 0).append("</loves>");
			x.append("<opinionable>1</opinionable><skipable>1</skipable>")
					.append("<artist><id>").append(artist.id()).append("</id><name>").append(esc(artist.name()))
					.append("</name></artist><album><id>").append(album.id()).append("</id><title>").append(esc(album.title()))
					.append("</title><cover_url>").append(base(ex)).append("/cover/").append(album.id())
					.append("</cover_url></album><visual_ad><link_url></link_url></visual_ad></track>");
		}
		send(ex, 200, XML, x.append("</tracks>").toString());
	}

	private List<Track> select(Predicate<Track> match) {
		return tracks.values().stream().filter(match).collect(Collectors.toList());
	}

	private int genreOf(Track t) {
		return subgenres.get(t.subgenreId()).genreId();
	}

	private Artist artistOf(Track t) {
		return artists.get(albums.get(t.albumId()).artistId());
	}

	// --- media

	/** Ten seconds of a 16-bit mono 8 kHz tone whose pitch follows the track id. */
	private static byte[] wav(int trackId) {
		int rate = 8000;
		int samples = rate * 10;
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		double hz = 220 + 20 * (trackId % 20);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		return b.array();
	}

	/** A solid square whose colour follows the id, sized by ?size=WxH (200x200 without it). */
	private static byte[] png(int id, String size) throws IOException {
		int w = 200;
		int h = 200;
		if (size != null && size.matches("\\d{1,4}x\\d{1,4}")) {
			String[] wh = size.split("x");
			w = Math.max(1, Math.min(1024, num(wh[0])));
			h = Math.max(1, Math.min(1024, num(wh[1])));
		}
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, Color.HSBtoRGB((id * 0.137f) % 1f, 0.45f, 0.8f));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// --- HTTP plumbing

	private static Matcher match(String regex, String route) {
		Matcher m = Pattern.compile(regex).matcher(route);
		return m.matches() ? m : null;
	}

	/** The oauth_token of the Authorization header, "" when there is none. */
	private static String token(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = OAUTH_TOKEN.matcher(h == null ? "" : h);
		return m.find() ? decode(m.group(1)) : "";
	}

	/** Media URLs point at the host the request came to. */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "localhost:" + port());
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return m;
	}

	private void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] bytes = body == null ? new byte[0]
				: body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		if (bytes.length == 0 || ex.getRequestMethod().equals("HEAD")) {
			if (bytes.length > 0) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}
}
