// Stand-in for the Pioneer AppRadio kit's IExtRequiredListener, which can't be had: what the
// kit tells the app about the head unit.
package jp.selvedex.mbg.pioneerkit;

public interface IExtRequiredListener {

	void onStartAdvancedAppMode(ExtDeviceSpecInfo specInfo);

	void onStopAdvancedAppMode();

	void onReceiveParkingInfo(boolean isParking);

	ExtCertifiedInfo onRequireCertification();

	void onCertifiedResult(boolean isSuccess);
}
