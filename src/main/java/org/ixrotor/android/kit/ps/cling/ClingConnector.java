/*
 * Connects the playback kit to the Cling UPnP stack by binding ClingUpnpService and feeding its
 * registry into one ClingDeviceListener and its control point into one ClingPlayer. connect()
 * starts the bind. Once onServiceConnected runs, the player gets the service and the listener is
 * refilled from the renderers already in the registry, then kept current by registry events. A
 * search asked for before the bind finished is sent at that point. createTransport hands out the
 * same player for every device, so choosing a device retargets any transport handed out earlier,
 * and disconnect() stops playback before unbinding.
 */
package org.ixrotor.android.kit.ps.cling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

import org.ixrotor.android.kit.playback.CoreService;
import org.ixrotor.android.kit.playback.PlaybackManager;
import org.ixrotor.android.kit.playback.Transport;

public class ClingConnector implements CoreService<MediaRendererDevice> {

    private ClingDeviceListener registry;
    private ClingPlayer controller;

    private volatile boolean searchPending = false;

    private ServiceConnection connection;

    private Context context;
    private boolean bound;

    public ClingConnector(Context context) {
        this.context = context.getApplicationContext();
        registry = new ClingDeviceListener();
        controller = new ClingPlayer();
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                AndroidUpnpService upnpService = (AndroidUpnpService) service;

                //update transport binder
                controller.setService(upnpService);

                // Clearing first keeps a reconnect from leaving renderers of the previous binding
                // in the list next to the ones added below.
                registry.clear();
                Registry ur = upnpService.getRegistry();
                //Get ready for future device advertisements
                ur.addListener(registry);

                //Add the renderers already known to the registry
                for (Device device : ur.getDevices(MediaRendererDevice.DEVICE_TYPE)) {
                    registry.addRenderer(ur, device);
                }

                if (searchPending) {
                    upnpService.getControlPoint().search();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                //update transport binder
                controller.setService(null);
            }
        };
    }

    @Override
    public Transport createTransport(MediaRendererDevice device) {
        controller.setDevice(device);
        return controller;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean connect() {
        // Repeated calls while bound do not bind a second time; bound only shows that bindService
        // accepted the request, not that onServiceConnected has run yet.
        if (bound) return bound;
        //start service
        Intent intent = new Intent(context, ClingUpnpService.class);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        return bound;
    }

    @Override
    public void search() {
        if (null != controller) {
            // getService() is null until onServiceConnected and again after onServiceDisconnected,
            // which is when the search is deferred.
            if (null != controller.getService()) {
                controller.getService().getControlPoint().search();
                searchPending = false;
            } else {
                searchPending = true;
            }
        }
    }

    @Override
    public boolean stopPlayback() {
        controller.stop(null);
        return true;
    }

    @Override
    public boolean disconnect() {
        // Playback is stopped first, while the player still holds the service.
        stopPlayback();

        if (bound) {
            // Exceptions from unbindService are ignored and bound is cleared in any case, so this
            // always returns true.
            try {
                context.unbindService(connection);
            } catch (Exception e) {
            }
        }
        bound = false;

        return !bound;
    }

    @Override
    public PlaybackManager.CoreType getCoreType() {
        return PlaybackManager.CoreType.CLING;
    }
}
