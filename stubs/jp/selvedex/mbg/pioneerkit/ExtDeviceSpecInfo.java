// Stand-in for the Pioneer AppRadio kit's ExtDeviceSpecInfo, which can't be had: the head unit's
// spec handed to onStartAdvancedAppMode.
package jp.selvedex.mbg.pioneerkit;

public class ExtDeviceSpecInfo {
}
