/*
 * No-argument exception whose fixed message reports a login name as already taken.
 */
package oauth.signpost.exception;

@SuppressWarnings("serial")
public class OAuthLoginTakenException extends OAuthException {

    public OAuthLoginTakenException() {
        super("Login name was already taken. ");
    }
}
