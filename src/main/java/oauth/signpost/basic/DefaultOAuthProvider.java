/*
 * Drives the OAuth request-token and access-token exchanges as HTTP POSTs and stores each returned
 * token and secret in the consumer. retrieveRequestToken must run first: it clears the consumer's
 * token, fetches a request token, reads the 1.0a confirmation and builds the authorization URL.
 * retrieveAccessToken then trades that token for an access token, optionally sending login and
 * signup fields. Both go through retrieveToken, which maps status 200 to stored tokens and 409 to
 * taken-login or taken-email errors read from an XML body by this class's own SAX callbacks.
 */
package oauth.signpost.basic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthEmailTakenException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthLoginTakenException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultOAuthProvider extends DefaultHandler implements OAuthProvider {
    /**
     * Both timeouts are in milliseconds and are applied to each POST in retrieveToken, one for
     * connecting and one for reading.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    private static final int CONNECTION_TIMEOUT = 10000;

    private String requestTokenEndpointUrl;
	private String accessTokenEndpointUrl;
	private String authorizationWebsiteUrl;
	/**
	 * Set from the server's oauth_callback_confirmed reply in retrieveRequestToken, or by
	 * setOAuth10a. It decides whether the callback goes into the authorization URL and whether the
	 * verifier is sent.
	 */
	private boolean isOAuth10a;
	/**
	 * Replaced wholesale by each 200 reply, with the token and secret removed, so it holds only
	 * the extra parameters of the last successful exchange.
	 */
	private Map<String, String> responseParameters;
	
	private OAuthConsumer consumer;
	
	////Signup
	private transient Stack<String> elementStack = new Stack<String>();
	/**
	 * Text collected by characters() for the element being read, cleared at every start and end
	 * tag.
	 */
	private StringBuffer currentElementData;

    private static final String TAG_ERROR = "error";
    private static final String TAG_FIELD = "field";
    /**
     * Field name taken from a field element nested in an error element of a 409 reply; it is reset
     * before each parse.
     */
    private String errorField = null;

	/**
	 * Creates a new DefaultOAuthProvider with the given consumer and endpoint
	 * URLs.
	 * 
	 * @param consumer
	 *            the consumer used to sign the token requests.
	 * @param requestTokenEndpointUrl
	 *            the url where to request an unauthorized request token.
	 * @param accessTokenEndpointUrl
	 *            the url where to request an access token.
	 * @param authorizationWebsiteUrl
	 *            the url (without query parameters) where the user should access
	 *            the website to give you, the consumer, the necessary
	 *            permission. This url will be the base for the url that is
	 *            returned by {@link #retrieveRequestToken(String, String)}.
	 */
	public DefaultOAuthProvider(
            final OAuthConsumer consumer,
			final String requestTokenEndpointUrl,
			final String accessTokenEndpointUrl, 
			final String authorizationWebsiteUrl) {
		this.consumer = consumer;
		this.requestTokenEndpointUrl = requestTokenEndpointUrl;
		this.accessTokenEndpointUrl = accessTokenEndpointUrl;
		this.authorizationWebsiteUrl = authorizationWebsiteUrl;
		this.responseParameters = new HashMap<String, String>();
	}

    @Override
    public String retrieveRequestToken(final String callbackUrl, final String deviceID) throws OAuthMessageSignerException,
            OAuthNotAuthorizedException, OAuthExpectationFailedException,
            OAuthCommunicationException, OAuthLoginTakenException, OAuthEmailTakenException {
		// Clearing the token first means the request-token call is signed without any token left
		// from an earlier exchange.
		consumer.setTokenWithSecret(null, null);
		retrieveToken(OAuth.addQueryParameters(requestTokenEndpointUrl,
				"oauth_callback", callbackUrl), null, null, null, null, deviceID);

		// The confirmation is removed so the map keeps only other parameters; only the exact
		// string "true" switches on 1.0a mode, overriding any earlier setOAuth10a.
		String callbackConfirmed = responseParameters.get("oauth_callback_confirmed");
		responseParameters.remove("oauth_callback_confirmed");
		isOAuth10a = Boolean.TRUE.toString().equals(callbackConfirmed);

		String authUrl;
		// In 1.0a mode the callback was already sent with the token request, so the URL carries
		// only oauth_token=T for token T; otherwise oauth_callback is appended as well.
		if (isOAuth10a) {
			authUrl = OAuth.addQueryParameters(this.authorizationWebsiteUrl,
					"oauth_token", consumer.getToken());
		} else {
			authUrl = OAuth.addQueryParameters(this.authorizationWebsiteUrl,
					"oauth_token", consumer.getToken(),
					"oauth_callback", callbackUrl);
		}
        return authUrl;
	}
	
	@Override
	public void retrieveAccessToken(final String oauthVerifier, final String userName, final String password, final String fullName, final String email, final String deviceID)
			throws OAuthMessageSignerException, OAuthNotAuthorizedException,
			OAuthExpectationFailedException, OAuthCommunicationException, OAuthLoginTakenException, OAuthEmailTakenException {
		// Token and secret must already sit in the consumer, normally from retrieveRequestToken,
		// or no request is made.
		if (consumer.getToken() == null || consumer.getTokenSecret() == null) {
			throw new OAuthExpectationFailedException(
					"Authorized request token or token secret not set. Did you retrieve an authorized request token before?");
		}
        String requestUrl = accessTokenEndpointUrl;
        // The verifier is sent only in 1.0a mode; otherwise it is ignored.
        if (isOAuth10a && oauthVerifier != null) {
            requestUrl = OAuth.addQueryParameters(accessTokenEndpointUrl, "oauth_verifier", oauthVerifier);
        }

        retrieveToken(requestUrl, userName, password, fullName, email, deviceID);
	}

    private void retrieveToken(final String endPointUrl, final String userName, final String password, final String fullName, final String email, final String deviceID)
			throws OAuthMessageSignerException, OAuthCommunicationException,
            OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthLoginTakenException, OAuthEmailTakenException {
		// Checked before any connection is opened, so missing consumer credentials fail without
		// network traffic.
		if (   consumer.getConsumerKey() == null
		    || consumer.getConsumerSecret() == null) {
			throw new OAuthExpectationFailedException(
					"Consumer key or secret not set");
		}

        // A fresh client per call, always shut down in the finally block.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
			HttpPost request = new HttpPost(endPointUrl);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            if (deviceID != null) {
                nvps.add(new BasicNameValuePair("id_string", deviceID));
            }

            // Without both a user name and a password the call asks to disassociate. For example,
            // userName "u", password "p", fullName "N" and email null send username and password
            // but no name or email.
            if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
                nvps.add(new BasicNameValuePair("disassociate", "true"));
            } else {
                nvps.add(new BasicNameValuePair("username", userName));
                nvps.add(new BasicNameValuePair("password", password));
                if (fullName != null && fullName.length() != 0 && email != null && email.length() != 0) {
                    nvps.add(new BasicNameValuePair("name", fullName));
                    nvps.add(new BasicNameValuePair("email", email));
                }
            }

			// The form parameters are passed to sign together with the request before they become
			// the UTF-8 URL-encoded body.
			consumer.sign(request, nvps);
            request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

            httpClient.setParams(httpParameters);

            HttpResponse response = httpClient.execute(request);

            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();

            switch(statusCode) {
                case 200:
                    // For a reply of
                    // oauth_token=T&oauth_token_secret=S&oauth_callback_confirmed=true, T and S go
                    // to the consumer and the map keeps only oauth_callback_confirmed=true for
                    // retrieveRequestToken.
                    responseParameters = OAuth.toMap(OAuth.decodeForm(entity.getContent()));
                    String token = responseParameters.get("oauth_token");
                    responseParameters.remove("oauth_token");
                    String secret = responseParameters.get("oauth_token_secret");
                    responseParameters.remove("oauth_token_secret");

                    // Tested after removal from the map; the exception is rethrown unchanged by
                    // the catch below rather than wrapped.
                    if (token == null || secret == null) {
                        throw new OAuthExpectationFailedException(
                                "Request token or token secret not set in server reply. The service provider you use is probably buggy.");
                    }

                    consumer.setTokenWithSecret(token, secret);

                    break;

                case 409:
                    // the conflict reply names the field that is already taken
                    this.errorField = null;

                    // The reply body is parsed with this provider as the content handler, so
                    // endElement fills errorField.
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();

                    XMLReader xr = sp.getXMLReader();

                    try {
                        // Turns off resolution of external general and parameter entities in the
                        // reply; a parser that rejects these features is used with its defaults.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                        // the parser does not support these features
                    }

                    xr.setContentHandler(this);

                    xr.parse(new InputSource(entity.getContent()));

                    // A reply like <error><field>email</field></error> yields
                    // OAuthEmailTakenException and "username" yields OAuthLoginTakenException. Any
                    // other value, or no field element, falls through to
                    // OAuthNotAuthorizedException.
                    if (this.errorField != null && this.errorField.equals("email")) {
                        throw new OAuthEmailTakenException();
                    } else if (this.errorField != null && this.errorField.equals("username")) {
                        throw new OAuthLoginTakenException();
                    } else {
                        throw new OAuthNotAuthorizedException();
                    }
                // Every status other than 200 or 409, such as 401 or 500, is reported as not
                // authorized.
                default:
                    throw new OAuthNotAuthorizedException();
            }

        } catch (OAuthLoginTakenException e) {
            throw e;
        } catch (OAuthEmailTakenException e) {
            throw e;
        } catch (OAuthNotAuthorizedException e) {
			throw e;
		} catch (OAuthExpectationFailedException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is wrapped here, including I/O, XML parsing, encoding and signing
			// errors, since OAuthMessageSignerException has no catch of its own above.
			throw new OAuthCommunicationException(e);
		} finally {
			// Runs on success and on every failure, releasing the per-call connection manager.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * @return the Map that was created from the reply to the last token
	 *         request - this includes any response parameters if available.
	 *         The map is empty if the parameters have not yet been retrieved by
	 *         {@link #retrieveRequestToken(String, String)} or
	 *         {@link #retrieveAccessToken(String, String, String, String, String, String)}
	 */
	@Override
	public Map<String, String> getResponseParameters() {
		// The map is returned directly, not copied; after a failed request it still holds the
		// previous successful reply's values.
		return responseParameters;
	}

	/**
	 * sets whether this provider is assumed to support OAuth 1.0a. Use it for
	 * providers that have not yet upgraded to the 1.0a specs.
	 * 
	 * @param isOAuth10aProvider
	 *            true when OAuth 1.0a mode is to be assumed, false otherwise
	 */
	@Override
	public void setOAuth10a(boolean isOAuth10aProvider) {
		// The next retrieveRequestToken overwrites this from the server's reply, so a manual value
		// must be set after that call to change how retrieveAccessToken sends the verifier.
		isOAuth10a = isOAuth10aProvider;
	}
	
	/**
	 * @return true if this provider is assumed to support OAuth 1.0a.
	 */
	@Override
	public boolean isOAuth10a() {
		return isOAuth10a;
	}
	
	@Override
	public String getRequestTokenEndpointUrl() {
		return requestTokenEndpointUrl;
	}
	
	@Override
	public String getAccessTokenEndpointUrl() {
		return accessTokenEndpointUrl;
	}

	@Override
	public String getAuthorizationWebsiteUrl() {
		return authorizationWebsiteUrl;
	}

	@Override
	public OAuthConsumer getConsumer() {
		return this.consumer;
	}

	@Override
	public void setConsumer(final OAuthConsumer consumer) {
		// The token and secret live in the consumer, so swapping it mid-flow drops any request
		// token already obtained.
		this.consumer = consumer;
	}

    /**
     * Pushes the element name so endElement can find the parent of the element that closes.
     */
    @Override
    public void startElement(final String namespaceURI, final String localName,
                             final String qName, final Attributes attrs) throws SAXException {
        String e = localName.trim();
        elementStack.push(e);

        // The buffer is made once and reused; clearing it here means a parent's text before a
        // child is dropped, which suits leaf elements such as field.
        if (currentElementData == null) {
            currentElementData = new StringBuffer(255);
        } else {
            currentElementData.setLength(0);
        }
    }

    @Override
    public void endElement(final String namespaceURI, final String localName,
                           final String qName) throws SAXException {
        // The closing element is popped before peeking, so the top of the stack is its parent.
        String e = localName.trim();
        String v = currentElementData.toString().trim();
        currentElementData.setLength(0);
        elementStack.pop();
        // An empty parent name stands for the root element, which matches no tag.
        String parentName = "";

        if (!elementStack.empty()) {
            parentName = elementStack.peek();
        }

        // Only a field directly inside an error element counts; a field anywhere else is ignored.
        if (e.equals(TAG_FIELD) && parentName.equals(TAG_ERROR)) {
            this.errorField = v;
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        currentElementData.append(ch, start, length);
    }
}
