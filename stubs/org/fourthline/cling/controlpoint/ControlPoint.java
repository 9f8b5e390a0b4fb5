package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the control point:
 * execute(callback) sends an action on its own thread, search() searches for devices.
 */
public class ControlPoint {
    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cling-control-point");
            thread.setDaemon(true);
            return thread;
        }
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void execute(final ActionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        });
    }

    public void search() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registry.search();
            }
        });
    }
}
