// Part of the ad SDK stand-ins (not rebuilt here): the full-screen placeholder their interstitials show.
package placeholder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdDialog {

    private AdDialog() {
    }

    /** A full-screen dialog showing "Ad" on the given colour; a tap or Back closes it. */
    public static Dialog create(Activity activity, int colour) {
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(colour);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
