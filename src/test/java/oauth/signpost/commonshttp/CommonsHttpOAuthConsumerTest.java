/*
 * Signs a POST with CommonsHttpOAuthConsumer and compares its HMAC-SHA1 signature with one rebuilt
 * here. The header's oauth_* values are parsed back out and joined with the query and form pairs
 * into the sorted, encoded parameter string, which is signed over the base string with the encoded
 * consumer and token secrets as key.
 */
package oauth.signpost.commonshttp;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.signature.SignatureMethod;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class CommonsHttpOAuthConsumerTest {

	/**
	 * A token-request POST as DefaultOAuthProvider sends it: query and form parameters must both be
	 * in the signature, which is rebuilt here by RFC 5849 from the header's own oauth_* values.
	 */
	@Test
	public void signsQueryAndFormParametersWithHmacSha1() throws Exception {
		// The key and secrets hold a space and an ampersand, so their encoding shows up in the
		// result.
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("key k", "secret&s",
				SignatureMethod.HMAC_SHA1);
		consumer.setTokenWithSecret("tok", "tok secret");
		// The upper-case scheme and host must come out lower-case in the base string, and the
		// non-default port 8089 stays.
		HttpPost post = new HttpPost("HTTP://LocalHost:8089/oauth/access_token?oauth_callback=oob&b=x%2By");
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", "anna maria"));
		form.add(new BasicNameValuePair("b", "a~*"));

		consumer.sign(post, form);

		Map<String, String> header = new TreeMap<String, String>();
		// Collects each name="value" pair of the header, with its value percent-decoded.
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(post.getFirstHeader("Authorization").getValue());
		while (m.find()) {
			header.put(m.group(1), java.net.URLDecoder.decode(m.group(2), "UTF-8"));
		}
		String signature = header.remove("oauth_signature");
		assertEquals("HMAC-SHA1", header.get("oauth_signature_method"));
		assertEquals("tok", header.get("oauth_token"));

		// sorted encoded pairs: header's oauth_* + query (b=x+y, oauth_callback=oob) + form
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : header.entrySet()) {
			params.put(enc(e.getKey()) + "=" + enc(e.getValue()), "");
		}
		params.put("oauth_callback=oob", "");
		params.put("b=x%2By", "");
		// b appears twice, and pairs with the same name sort by value, so b=a~%2A comes before
		// b=x%2By; ~ stays as it is while * becomes %2A.
		params.put("b=a~%2A", "");
		params.put("username=anna%20maria", "");
		StringBuilder normalized = new StringBuilder();
		for (String p : params.keySet()) {
			normalized.append(normalized.length() > 0 ? "&" : "").append(p);
		}
		String base = "POST&" + enc("http://localhost:8089/oauth/access_token") + "&" + enc(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is the encoded consumer secret and the encoded token secret joined by &:
		// secret&s gives secret%26s and tok secret gives tok%20secret.
		mac.init(new SecretKeySpec("secret%26s&tok%20secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));

		assertEquals(expected, signature);
	}

	/** RFC 5849 3.6: every byte but ALPHA / DIGIT / "-" / "." / "_" / "~" as %XX. */
	private static String enc(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xff keeps bytes above 0x7F as 128 to 255, e.g. byte -61 becomes 195
			// and is written as %C3.
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
