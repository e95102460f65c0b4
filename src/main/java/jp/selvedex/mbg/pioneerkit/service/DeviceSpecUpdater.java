/*
 * Runnable that merges a received DeviceSpecParcel into the ExtDeviceSpecInfo held by the owner's
 * client and then reports that info through ServiceClient.notifySpecUpdated; with a null parcel it
 * reports the current info unchanged.
 */
package jp.selvedex.mbg.pioneerkit.service;

import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.internal.remote.DeviceSpecParcel;

class DeviceSpecUpdater implements Runnable {
    final ClientHolder owner;
    private final DeviceSpecParcel spec;

    DeviceSpecUpdater(final ClientHolder owner, final DeviceSpecParcel spec) {
        this.owner = owner;
        this.spec = spec;
    }

    @Override
    public void run() {
        if (spec == null) {
            ServiceClient.notifySpecUpdated(owner.client, owner.client.extInfo);
        } else {
            // The info object is created only when the first non-null parcel arrives, so a null
            // parcel before that notifies with a null info.
            if (owner.client.extInfo == null) {
                owner.client.extInfo = new ExtDeviceSpecInfo();
            }

            // copy the received values into the client's spec info
            owner.client.extInfo.setFirstSpec(spec.getFirstSpec());
            owner.client.extInfo.setThirdSpec(spec.getThirdSpec());
            owner.client.extInfo.setSecondSpec(spec.getSecondSpec());
            owner.client.extInfo.setFourthSpec(spec.getFourthSpec());
            owner.client.extInfo.setFifthSpec(spec.getFifthSpec());

            ServiceClient.notifySpecUpdated(owner.client, owner.client.extInfo);
        }
    }
}
