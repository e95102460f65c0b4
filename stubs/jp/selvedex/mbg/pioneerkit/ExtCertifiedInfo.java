// Stand-in for the Pioneer AppRadio kit's ExtCertifiedInfo, which can't be had: the title,
// package and certification code the app answers the head unit with.
package jp.selvedex.mbg.pioneerkit;

public class ExtCertifiedInfo {

	private final String mTitle;
	private final String mPackageName;
	private final String mCertificationCode;

	public ExtCertifiedInfo(String title, String packageName, String certificationCode) {
		mTitle = title;
		mPackageName = packageName;
		mCertificationCode = certificationCode;
	}
}
