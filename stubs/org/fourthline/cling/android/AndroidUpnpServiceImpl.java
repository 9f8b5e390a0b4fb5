package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the Android service of
 * the UPnP stack (AndroidUpnpServiceImpl). Its registry holds one stand-in renderer, which its
 * control point drives; the bound binder is the AndroidUpnpService.
 */
public class AndroidUpnpServiceImpl extends Service {
    private Registry registry;
    private ControlPoint controlPoint;

    private final Binder binder = new LocalBinder();

    class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new Registry(new StandInRenderer("Stand-in renderer"));
        controlPoint = new ControlPoint(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
