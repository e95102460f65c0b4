/*
 * Wraps any exception from signing, reusing its localized message as its own and keeping the
 * exception itself as the cause.
 */
package oauth.signpost.exception;

/**
 * The request could not be signed.
 */
@SuppressWarnings("serial")
public class OAuthMessageSignerException extends OAuthException {

    public OAuthMessageSignerException(Exception cause) {
        super(cause.getLocalizedMessage(), cause);
    }
}
