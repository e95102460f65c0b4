/*
 * Each constant holds its wire name, and toString returns that name rather than the constant's
 * name, so HMAC_SHA1 prints as HMAC-SHA1.
 */
package oauth.signpost.signature;

/**
 * Signature methods a consumer can sign with, by the name they carry in oauth_signature_method.
 */
public enum SignatureMethod {
	HMAC_SHA1("HMAC-SHA1");

	private final String oauthName;

	SignatureMethod(String oauthName) {
		this.oauthName = oauthName;
	}

	@Override
	public String toString() {
		return oauthName;
	}
}
