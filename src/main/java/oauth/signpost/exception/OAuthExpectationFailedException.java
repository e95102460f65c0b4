/*
 * A message-only subclass of OAuthException, so callers can catch this failure apart from signing
 * and authorization failures.
 */
package oauth.signpost.exception;

/**
 * A precondition of a token request was not met, or the reply lacked what it must carry.
 */
@SuppressWarnings("serial")
public class OAuthExpectationFailedException extends OAuthException {

    public OAuthExpectationFailedException(String message) {
        super(message);
    }
}
