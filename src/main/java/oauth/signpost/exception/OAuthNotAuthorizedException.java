/*
 * Takes no arguments and always uses one fixed message, with no cause attached, so the provider's
 * reply is not carried in this exception.
 */
package oauth.signpost.exception;

/**
 * The service provider refused the token request.
 */
@SuppressWarnings("serial")
public class OAuthNotAuthorizedException extends OAuthException {

    public OAuthNotAuthorizedException() {
        super("Authorization failed. The credentials, the consumer key or the signature were not accepted.");
    }
}
