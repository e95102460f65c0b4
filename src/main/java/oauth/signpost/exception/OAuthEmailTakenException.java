/*
 * No-argument exception whose fixed message reports an email as already taken.
 */
package oauth.signpost.exception;

@SuppressWarnings("serial")
public class OAuthEmailTakenException extends OAuthException {

    public OAuthEmailTakenException() {
        super("Email was already taken. ");
    }

}
