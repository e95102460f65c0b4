/*
 * Abstract checked exception that the signing and token-request failures extend, carrying a
 * message and optionally a cause that callers can unwrap.
 */
package oauth.signpost.exception;

/**
 * Base of every failure of the token requests and of signing.
 */
@SuppressWarnings("serial")
public abstract class OAuthException extends Exception {

    public OAuthException(String message) {
        super(message);
    }

    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
