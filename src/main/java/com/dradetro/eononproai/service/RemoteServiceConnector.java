/*
 * Binds MainActivity to a remote AIDL service whose action and package come from AppLaunchInfo.
 * The bound interface is stored in the static remoteService when the system calls
 * onServiceConnected, which happens after bindRemoteService returns. Callers therefore find it
 * null until then, and null again after a disconnect or an unbind.
 */
package com.dradetro.eononproai.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.util.apps.AppLaunchInfo;

public class RemoteServiceConnector {
    private MainActivity activity;
    public static remote.service.api.aidl.RemoteService remoteService;
    public static String lastMessage = "";
    /**
     * Per instance, unlike remoteService: unbindRemoteService only releases a binding made through
     * this same connector.
     */
    private boolean bound = false;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = remote.service.api.aidl.RemoteService.RemoteServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    public RemoteServiceConnector(MainActivity activity) {
        this.activity = activity;
    }

    public void bindRemoteService(){
        // A live remoteService, even one bound by another connector, makes this call a no-op.
        if(remoteService == null) {
            Intent intent = new Intent(remote.service.api.aidl.RemoteService.class.getName());
            intent.setAction(AppLaunchInfo.getServiceAction());
            intent.setPackage(AppLaunchInfo.getServicePackage());
            // True means the system accepted the request, not that the service is connected yet.
            bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Releases this connector's binding, so the next bindRemoteService call binds again. */
    public void unbindRemoteService() {
        if (bound) {
            activity.unbindService(connection);
            bound = false;
            remoteService = null;
        }
    }
}
