/*
 * ServiceConnection that ties a ServiceClient to its bound remote service. On connect it wraps the
 * binder as a RemoteServiceStub, registers the client's callback and binder under the client id,
 * calls onBound and attaches any pending listener. On disconnect it clears the stub, refreshes the
 * client and detaches that listener.
 */
package jp.selvedex.mbg.pioneerkit.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import jp.selvedex.mbg.pioneerkit.internal.DebugLog;
import jp.selvedex.mbg.pioneerkit.internal.remote.RemoteServiceStub;
import jp.selvedex.mbg.pioneerkit.internal.remote.ServiceCallback;

class ServiceConnectionHandler implements ServiceConnection {

    final ServiceClient owner;

    ServiceConnectionHandler(final ServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {

        // The connected flag is set even for a null binder, in which case no stub is created and
        // nothing is registered.
        owner.connected = true;

        if (null != service) {

            owner.stub = RemoteServiceStub.asInterface(service);

            try {

                DebugLog.log("onServiceConnected " + className + "," + owner.clientId);

                // Both registrations come before onBound and the listener attach, and a
                // RemoteException from either skips every later step.
                owner.stub.registerCallback((ServiceCallback) owner.callback, owner.clientId);
                owner.stub.registerBinder(owner.binderHolder.getBinder(),
                        owner.clientId);

                owner.onBound();

                if (null != owner.pendingListener) {
                    owner.attachListener(owner.pendingListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        owner.connected = false;
        owner.stub = null;

        DebugLog.log("onServiceDisconnected " + className + "," + owner.clientId);

        owner.refresh();

        if (null != owner.pendingListener) {
            owner.detachListener(owner.pendingListener);
        }
    }

}
