package org.fourthline.cling.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the control point
 * (ControlPoint): a(callback) sends an action on its own thread, b() searches for devices.
 */
public class b_2 {
    private final org.fourthline.cling.e.c_2 registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cling-control-point");
            thread.setDaemon(true);
            return thread;
        }
    });

    public b_2(org.fourthline.cling.e.c_2 registry) {
        this.registry = registry;
    }

    public void a(final ActionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        });
    }

    public void b() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registry.search();
            }
        });
    }
}
