/*
 * The token-exchange side of OAuth. A provider works on the consumer it holds: first
 * retrieveRequestToken, then retrieveAccessToken with the verifier. Each kind of failure has its
 * own exception, including a login or e-mail that is already taken when an account is created. The
 * three endpoint URLs and the 1.0a flag can be read back.
 */
package oauth.signpost;

import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthEmailTakenException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthLoginTakenException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * Fetches the request token and exchanges it for an access token; the device id and the account
 * fields travel with the token requests.
 */
public interface OAuthProvider {

	/**
	 * Fetches a request token into the consumer and returns the authorization URL for it.
	 */
	public String retrieveRequestToken(String callbackUrl, String deviceID)
			throws OAuthMessageSignerException, OAuthNotAuthorizedException,
			OAuthExpectationFailedException, OAuthCommunicationException,
			OAuthLoginTakenException, OAuthEmailTakenException;

	/**
	 * Exchanges the consumer's request token for an access token: as a device (no user name or
	 * password), as a user, or for a new user (with full name and e-mail).
	 */
	public void retrieveAccessToken(String oauthVerifier, String userName,
			String password, String fullName, String email, String deviceID)
			throws OAuthMessageSignerException, OAuthNotAuthorizedException,
			OAuthExpectationFailedException, OAuthCommunicationException,
			OAuthLoginTakenException, OAuthEmailTakenException;

	public Map<String, String> getResponseParameters();

	public void setOAuth10a(boolean isOAuth10aProvider);

	public boolean isOAuth10a();

	public String getRequestTokenEndpointUrl();

	public String getAccessTokenEndpointUrl();

	public String getAuthorizationWebsiteUrl();

	public OAuthConsumer getConsumer();

	/**
	 * The consumer set here is the one whose request token retrieveAccessToken exchanges, so both
	 * token calls must see the same consumer.
	 */
	public void setConsumer(OAuthConsumer consumer);
}
