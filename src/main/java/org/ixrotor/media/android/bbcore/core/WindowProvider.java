package org.ixrotor.media.android.bbcore.core;

import android.content.Context;
import android.view.Window;

/**
 * Makes a bare window for the controller's panels: the platform's phone window, which no public
 * API creates.
 */
public class WindowProvider {

    public static Window makeWindow(Context context) {
        try {
            return (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No phone window on this platform", e);
        }
    }
}
