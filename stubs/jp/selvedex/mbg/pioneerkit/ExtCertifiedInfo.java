// Stand-in for the Pioneer AppRadio kit's ExtCertifiedInfo, which can't be had: the title,
// package and certification code the app answers the head unit with.
package jp.selvedex.mbg.pioneerkit;

public class ExtCertifiedInfo {

	public ExtCertifiedInfo(String title, String packageName, String certificationCode) {
	}
}
