package com.hg.aporkalypse;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls Activity methods that not every API level offers through reflection, so a missing method
 * is skipped instead of failing.
 */
public class ReflectAPI {

    private ReflectAPI() {
    }

    /**
     * Sets the transition animations of the activity change that was just started.
     *
     * @param activity activity that started or finished the change
     * @param enterAnim animation resource of the incoming screen
     * @param exitAnim animation resource of the outgoing screen
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity == null) {
            return;
        }
        try {
            Method m = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
            m.invoke(activity, enterAnim, exitAnim);
        } catch (NoSuchMethodException e) {
            // not available on this API level
        } catch (Exception e) {
            Log.w("Aporkalypse", "overridePendingTransition failed", e);
        }
    }
}
