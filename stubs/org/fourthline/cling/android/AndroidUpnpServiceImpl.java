package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the Android service of
 * the UPnP stack (AndroidUpnpServiceImpl). Its registry holds one stand-in renderer, which its
 * control point drives; the bound binder is the AndroidUpnpService.
 */
public class AndroidUpnpServiceImpl extends Service {
    private org.fourthline.cling.e.c_2 registry;
    private org.fourthline.cling.b.b_2 controlPoint;

    private final Binder binder = new LocalBinder();

    class LocalBinder extends Binder implements c_2 {
        @Override
        public org.fourthline.cling.e.c_2 a() {
            return registry;
        }

        @Override
        public org.fourthline.cling.b.b_2 b() {
            return controlPoint;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new org.fourthline.cling.e.c_2(new StandInRenderer("Stand-in renderer"));
        controlPoint = new org.fourthline.cling.b.b_2(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
