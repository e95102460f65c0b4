/*
 * Exception for a failed exchange with the service provider. Its message ends with the cause's
 * localized message, or "null" when the cause has none, and the cause is kept.
 */
package oauth.signpost.exception;

/**
 * Wraps whatever went wrong while talking to the service provider (network, parsing).
 */
@SuppressWarnings("serial")
public class OAuthCommunicationException extends OAuthException {

    public OAuthCommunicationException(Exception cause) {
        super("Communication with the service provider failed: "
                + cause.getLocalizedMessage(), cause);
    }
}
