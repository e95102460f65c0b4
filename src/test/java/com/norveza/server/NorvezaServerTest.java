/*
 * Runs the replacement server on a free port once for the whole class and drives it through
 * HttpURLConnection with the same OAuth-style requests the app sends: a request token, then an
 * access-token form that registers, logs in or logs a device in as a guest. All tests share one
 * server, so each uses its own logins and emails. Every call answers {status, body}, and small
 * helpers pull values out of form-encoded or XML bodies.
 */
package com.norveza.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The rules of the replacement server, through plain HTTP as the app speaks it.
 */
public class NorvezaServerTest {
	private static NorvezaServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which call reads back through server.port().
		server = NorvezaServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	// --- accounts

	@Test
	public void registeringATakenLoginAnswers409Username() throws Exception {
		// The second registration repeats only the login, so the conflict can only come from it.
		assertEquals("200", register("anna", "a1", "anna@mail.example")[0]);
		String[] again = register("anna", "a2", "other@mail.example");
		assertEquals("409", again[0]);
		assertEquals("username", field(again[1]));
	}

	@Test
	public void registeringATakenEmailAnswers409Email() throws Exception {
		assertEquals("200", register("ben", "b1", "ben@mail.example")[0]);
		// Here only the email repeats, so the 409 names the email field.
		String[] again = register("benny", "b2", "ben@mail.example");
		assertEquals("409", again[0]);
		assertEquals("email", field(again[1]));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		register("carla", "right", "carla@mail.example");
		// Without name and email, the same access-token form is a login: the right password gets
		// 200 and a wrong one 401.
		assertEquals("200", accessToken(requestToken(), "id_string=d&username=carla&password=right")[0]);
		assertEquals("401", accessToken(requestToken(), "id_string=d&username=carla&password=wrong")[0]);
	}

	@Test
	public void passwordResetIsForRegisteredEmailsOnly() throws Exception {
		register("dora", "d1", "dora@mail.example");
		assertEquals("200", call("POST", "/api/mails/password_reset?email=dora%40mail.example", null, null)[0]);
		assertEquals("404", call("POST", "/api/mails/password_reset?email=nobody%40mail.example", null, null)[0]);
	}

	// --- opinions

	@Test
	public void aLovedTrackComesBackLovedForThatUserOnly() throws Exception {
		String[] fan = guest("device-fan");
		String[] other = guest("device-other");
		String opinion = "<opinion><track><id type=\"integer\">2</id></track><loves type=\"boolean\">1</loves></opinion>";
		assertEquals("200", call("POST", "/api/users/" + fan[1] + "/opinions", fan[0], opinion)[0]);

		// artist 1 has three tracks, track 2 among them: one batch holds them all
		assertEquals("1", loves(call("GET", "/api/artists/1/station", fan[0], null)[1], "2"));
		// The other guest's batch has track 2 with no loves element, so loves gives null.
		assertEquals(null, loves(call("GET", "/api/artists/1/station", other[0], null)[1], "2"));
	}

	// --- helpers

	/** Registers through a fresh request token; answers {status, body}. */
	private static String[] register(String login, String password, String email) throws IOException {
		// Only the @ is encoded, as %40; other values go as they are, so the logins used here stay
		// plain.
		return accessToken(requestToken(), "id_string=d&username=" + login + "&password=" + password
				+ "&name=Someone&email=" + email.replace("@", "%40"));
	}

	/** Logs a device in as a guest; answers {access token, user id}. */
	private static String[] guest(String device) throws IOException {
		String body = accessToken(requestToken(), "id_string=" + device + "&disassociate=true")[1];
		// Both values come back raw from the form body, not URL-decoded.
		return new String[] { param(body, "oauth_token"), param(body, "user_id") };
	}

	private static String requestToken() throws IOException {
		// The empty token still sends an Authorization header with oauth_token=""; only null
		// leaves the header out.
		return param(call("POST", "/oauth/request_token?oauth_callback=oob", "", "id_string=d&disassociate=true")[1],
				"oauth_token");
	}

	private static String[] accessToken(String requestToken, String form) throws IOException {
		return call("POST", "/oauth/access_token", requestToken, form);
	}

	/** Answers {status, body}. */
	private static String[] call(String method, String path, String token, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
		c.setRequestMethod(method);
		// The header carries the token alone, with no signature.
		if (token != null) c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		// For error statuses the body is in the error stream, which may be null and then gives an
		// empty body.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(status), text };
	}

	private static String param(String form, String name) {
		for (String pair : form.split("&")) {
			// Example: in a=1&oauth_token=xyz, the name oauth_token gives xyz; a name that is
			// absent gives null.
			if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
		}
		return null;
	}

	private static String field(String errorXml) throws Exception {
		// The text of the first field element in the error XML, e.g. username or email for a 409.
		return parse(errorXml).getElementsByTagName("field").item(0).getTextContent();
	}

	/** The loves value of the track with that id, null when the track has none. */
	private static String loves(String tracksXml, String trackId) throws Exception {
		NodeList list = parse(tracksXml).getElementsByTagName("track");
		for (int i = 0; i < list.getLength(); i++) {
			Element t = (Element) list.item(i);
			if (t.getElementsByTagName("id").item(0).getTextContent().equals(trackId)) {
				NodeList loves = t.getElementsByTagName("loves");
				// A track without a loves element gives null; an id that is not in the batch fails
				// the test below.
				return loves.getLength() == 0 ? null : loves.item(0).getTextContent();
			}
		}
		throw new AssertionError("track " + trackId + " not in " + tracksXml);
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}
}
