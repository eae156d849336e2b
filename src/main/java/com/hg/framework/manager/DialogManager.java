package com.hg.framework.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.hg.android.R;
import com.hg.framework.FrameworkWrapper;

import java.util.HashSet;

/**
 * Dialog modules. The built-in module shows its default dialog, asking the player to rate the
 * app in the store, over the host activity. "No" stops the module from asking again; "later"
 * only closes it.
 */
public class DialogManager {

    private static final String PREFERENCES = "DialogManager";

    private static final HashSet<String> sModules = new HashSet<String>();

    public static void init(String moduleIdentifier) {
        sModules.add(moduleIdentifier);
    }

    /**
     * May be called from any thread; the dialog is shown on the UI thread.
     *
     * @param type a DialogRequestType's ordinal
     */
    public static void requestDialog(final String moduleIdentifier, int type) {
        final Activity activity = FrameworkWrapper.getActivity();
        if (!sModules.contains(moduleIdentifier) || activity == null
                || type != DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal()) {
            return;
        }
        final SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, 0);
        if (prefs.getBoolean(moduleIdentifier + ".answered", false)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.T_RATING_HEADER)
                        .setMessage(R.string.T_RATING_TEXT)
                        .setPositiveButton(R.string.T_RATING_YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putBoolean(moduleIdentifier + ".answered", true).apply();
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName())));
                            }
                        })
                        .setNeutralButton(R.string.T_RATING_LATER, null)
                        .setNegativeButton(R.string.T_RATING_NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putBoolean(moduleIdentifier + ".answered", true).apply();
                            }
                        })
                        .show();
            }
        });
    }
}
