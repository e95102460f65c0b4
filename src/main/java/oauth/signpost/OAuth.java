/*
 * Static helpers for the signing code. percentEncode puts keys and values into the form the base
 * string and Authorization header need. decodeForm splits a query or form body into decoded pairs
 * in order, toMap folds those pairs into a map, and addQueryParameters appends encoded pairs to a
 * URL.
 */
package oauth.signpost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encoding helpers shared by the provider and the consumer.
 */
public class OAuth {

	/**
	 * URLEncoder, URLDecoder and the stream reader all use this charset. Every JVM must support
	 * UTF-8, so the UnsupportedEncodingException branches do not run.
	 */
	public static final String ENCODING = "UTF-8";

	/**
	 * Percent-encodes as RFC 5849 (3.6) asks: everything but ALPHA, DIGIT, '-', '.', '_' and '~'.
	 * null encodes as "".
	 */
	public static String percentEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder form-encodes: it writes a space as '+', leaves '*' as is and escapes '~'.
			// The three replacements undo exactly those. A literal '+' has already become %2B, so
			// only spaces are touched. Example: "a b*~" gives "a%20b%2A~".
			return URLEncoder.encode(s, ENCODING)
					.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Decodes one form-encoded (application/x-www-form-urlencoded) key or value.
	 */
	private static String percentDecode(String s) {
		try {
			// URLDecoder also turns '+' into a space, and it throws IllegalArgumentException on a
			// broken escape such as a lone '%'.
			return URLDecoder.decode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Splits a form-encoded string ("a=1&b=2") into decoded pairs, in their order. A key without
	 * '=' gets the value "".
	 */
	public static List<Map.Entry<String, String>> decodeForm(String form) {
		List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>();
		if (form == null || form.length() == 0) {
			return params;
		}
		for (String nvp : form.split("&")) {
			// Empty pieces from "&&" or a trailing '&' are skipped.
			if (nvp.length() == 0) {
				continue;
			}
			// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
			int equals = nvp.indexOf('=');
			String name;
			String value;
			if (equals < 0) {
				name = percentDecode(nvp);
				value = "";
			} else {
				name = percentDecode(nvp.substring(0, equals));
				value = percentDecode(nvp.substring(equals + 1));
			}
			// Duplicate keys are all kept, in the order they appear.
			params.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
		}
		return params;
	}

	/**
	 * Reads the whole stream as a form-encoded UTF-8 body.
	 */
	public static List<Map.Entry<String, String>> decodeForm(InputStream content) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(content, ENCODING));
		StringBuilder sb = new StringBuilder();
		// readLine drops line breaks, so a body spread over several lines is joined with nothing
		// between them. Closing the stream is left to the caller.
		String line = reader.readLine();
		while (line != null) {
			sb.append(line);
			line = reader.readLine();
		}
		return decodeForm(sb.toString());
	}

	/**
	 * The first value of a key wins.
	 */
	public static Map<String, String> toMap(List<Map.Entry<String, String>> params) {
		Map<String, String> map = new HashMap<String, String>();
		// null gives an empty map.
		if (params != null) {
			for (Map.Entry<String, String> param : params) {
				if (!map.containsKey(param.getKey())) {
					map.put(param.getKey(), param.getValue());
				}
			}
		}
		return map;
	}

	/**
	 * Appends the key/value pairs, percent-encoded, to the URL's query. For example
	 * addQueryParameters("http://h/p", "oauth_callback", "oob") gives "http://h/p?oauth_callback=oob".
	 */
	public static String addQueryParameters(String url, String... kvPairs) {
		// If the URL already has a query, the new pairs follow an '&'.
		String queryDelim = url.contains("?") ? "&" : "?";
		StringBuilder sb = new StringBuilder(url + queryDelim);
		// kvPairs must alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
		// at the last key. With no pairs, the URL is returned with a bare '?' or '&' at its end.
		for (int i = 0; i < kvPairs.length; i += 2) {
			if (i > 0) {
				sb.append("&");
			}
			sb.append(percentEncode(kvPairs[i]) + "=" + percentEncode(kvPairs[i + 1]));
		}
		return sb.toString();
	}
}
