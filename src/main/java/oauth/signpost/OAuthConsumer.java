/*
 * The signing side of OAuth. A consumer keeps the fixed consumer key and secret and the token pair
 * most recently set, and every sign call uses them. setTokenWithSecret must therefore run before
 * any request that is to carry a new token.
 */
package oauth.signpost;

import java.util.List;

import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Holds the consumer key and secret and the current token, and signs requests with them.
 */
public interface OAuthConsumer {

	/**
	 * Signs the request over its method, URL and query, and puts the signature into its
	 * Authorization header.
	 */
	public void sign(HttpUriRequest request) throws OAuthMessageSignerException,
			OAuthExpectationFailedException;

	/**
	 * Like sign(HttpUriRequest), and also over the form parameters that are to become the request's
	 * body. They are passed here because the body is set only after signing.
	 */
	public void sign(HttpPost request, List<NameValuePair> formParameters)
			throws OAuthMessageSignerException, OAuthExpectationFailedException;

	/**
	 * The token travels as oauth_token. In CommonsHttpOAuthConsumer the secret joins the consumer
	 * secret in the signing key.
	 */
	public void setTokenWithSecret(String token, String tokenSecret);

	public String getToken();

	public String getTokenSecret();

	public String getConsumerKey();

	public String getConsumerSecret();
}
