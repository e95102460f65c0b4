/*
 * Builds an OAuth signature for each request and attaches it. signRequest gathers the oauth_*
 * parameters, the URL's query and any form parameters, then encodes and sorts them into one
 * normalized string. It joins that string with the method and baseUri into the base string and
 * signs it with hmacSha1. The oauth_* values and the signature are then written into the
 * Authorization header. Token and secret are mutable state, set by setTokenWithSecret and read at
 * each signing.
 */
package oauth.signpost.commonshttp;

import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.signature.SignatureMethod;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Signs Apache HttpClient requests by OAuth 1.0 (RFC 5849) with HMAC-SHA1. The signature covers
 * the method, the URL, its query and the given form parameters, and goes out with the oauth_*
 * parameters in the Authorization header. oauth_token is always sent, empty while there is no
 * token (the request-token call).
 */
public class CommonsHttpOAuthConsumer implements OAuthConsumer {

	/**
	 * The JCA algorithm name, used both for the Mac instance and for the key spec.
	 */
	private static final String HMAC_SHA1 = "HmacSHA1";

	private final String consumerKey;
	private final String consumerSecret;
	private final SignatureMethod signatureMethod;
	private String token;
	private String tokenSecret;

	private static final Random random = new Random();

	public CommonsHttpOAuthConsumer(String consumerKey, String consumerSecret,
			SignatureMethod signatureMethod) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.signatureMethod = signatureMethod;
	}

	public void sign(HttpUriRequest request) throws OAuthMessageSignerException,
			OAuthExpectationFailedException {
		signRequest(request, null);
	}

	public void sign(HttpPost request, List<NameValuePair> formParameters)
			throws OAuthMessageSignerException, OAuthExpectationFailedException {
		signRequest(request, formParameters);
	}

	private void signRequest(HttpUriRequest request, List<NameValuePair> formParameters)
			throws OAuthMessageSignerException {
		// the oauth_* parameters, in the order they go into the header
		List<String[]> oauthParams = new ArrayList<String[]>();
		oauthParams.add(new String[] { "oauth_consumer_key", consumerKey });
		oauthParams.add(new String[] { "oauth_signature_method", signatureMethod.toString() });
		// Seconds since the epoch; for example, 5000 ms gives "5".
		oauthParams.add(new String[] { "oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L) });
		// A fresh random long for each request, passed through Math.abs.
		oauthParams.add(new String[] { "oauth_nonce", Long.toString(Math.abs(random.nextLong())) });
		oauthParams.add(new String[] { "oauth_version", "1.0" });
		oauthParams.add(new String[] { "oauth_token", token != null ? token : "" });

		// every signed parameter as its percent-encoded key and value
		URI uri = request.getURI();
		List<String[]> encoded = new ArrayList<String[]>();
		for (String[] param : oauthParams) {
			encoded.add(new String[] { OAuth.percentEncode(param[0]), OAuth.percentEncode(param[1]) });
		}
		// The raw query is decoded first and then encoded again, so "a%20b" and "a+b" both enter
		// the base string as "a%20b".
		for (Map.Entry<String, String> param : OAuth.decodeForm(uri.getRawQuery())) {
			encoded.add(new String[] { OAuth.percentEncode(param.getKey()), OAuth.percentEncode(param.getValue()) });
		}
		// Form parameters are signed here before they are in the request. The caller must later
		// send exactly these, or the signature will not cover the body that is sent.
		if (formParameters != null) {
			for (NameValuePair param : formParameters) {
				encoded.add(new String[] { OAuth.percentEncode(param.getName()), OAuth.percentEncode(param.getValue()) });
			}
		}
		// sorted by key, then by value (RFC 5849, 3.4.1.3.2)
		Collections.sort(encoded, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				// Comparison is on the encoded ASCII text. For example, b=2, a=1, a=0 come out as
				// "a=0&a=1&b=2".
				int byKey = a[0].compareTo(b[0]);
				return byKey != 0 ? byKey : a[1].compareTo(b[1]);
			}
		});
		StringBuilder normalized = new StringBuilder();
		for (String[] param : encoded) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(param[0] + "=" + param[1]);
		}

		// The three parts are joined by '&'. The URL and the normalized string are encoded once
		// more, so their inner '&' and '=' become %26 and %3D.
		String baseString = request.getMethod().toUpperCase() + "&"
				+ OAuth.percentEncode(baseUri(uri)) + "&"
				+ OAuth.percentEncode(normalized.toString());
		String signature = hmacSha1(baseString);

		StringBuilder header = new StringBuilder("OAuth ");
		// Only the oauth_* parameters go into the header, in insertion order. Query and form
		// parameters stay where they are.
		for (String[] param : oauthParams) {
			header.append(OAuth.percentEncode(param[0]) + "=\"" + OAuth.percentEncode(param[1]) + "\", ");
		}
		// The Base64 signature can contain '+', '/' and '=', which percentEncode escapes inside
		// the quotes.
		header.append("oauth_signature=\"" + OAuth.percentEncode(signature) + "\"");
		// setHeader replaces any Authorization header already on the request, so signing twice
		// leaves only the newer signature.
		request.setHeader("Authorization", header.toString());
	}

	/**
	 * Scheme and host in lower case, the port only when it is not the scheme's default, and the
	 * path without query or fragment (RFC 5849, 3.4.1.2).
	 */
	private static String baseUri(URI uri) {
		// getScheme and getHost give null for a relative URI, and toLowerCase then throws, so
		// requests must carry an absolute URI.
		String scheme = uri.getScheme().toLowerCase();
		int port = uri.getPort();
		String path = uri.getRawPath();
		// An empty path is signed as "/".
		if (path == null || path.length() == 0) {
			path = "/";
		}
		// A port of -1 means the URI names none. HTTP on port 80 drops the port, while HTTP on
		// 8080 keeps ":8080".
		boolean defaultPort = port == -1 || (scheme.equals("http") && port == 80)
				|| (scheme.equals("https") && port == 443);
		return scheme + "://" + uri.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + path;
	}

	private String hmacSha1(String baseString) throws OAuthMessageSignerException {
		try {
			// The key is the encoded consumer secret, then '&', then the encoded token secret.
			// percentEncode(null) is "", so before any token the key ends in '&'.
			String key = OAuth.percentEncode(consumerSecret) + "&" + OAuth.percentEncode(tokenSecret);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes(OAuth.ENCODING), HMAC_SHA1));
			return Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(OAuth.ENCODING)));
		} catch (Exception e) {
			// Any failure, from an unknown algorithm to an invalid key, surfaces as
			// OAuthMessageSignerException with its cause kept.
			throw new OAuthMessageSignerException(e);
		}
	}

	/**
	 * Token and secret are set together, and the next sign call uses both.
	 */
	public void setTokenWithSecret(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}
}
