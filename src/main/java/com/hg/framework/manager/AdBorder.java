/*
 * Builds a horizontal layout once in the constructor and leaves it hidden; callers then fill the
 * slot with setAdView, show or hide it with setVisible, and mark load results with adReceived and
 * adFailed. Taps on the empty slot, the button or the border become AdManager events for the
 * module. While the blink animation runs the button is disabled.
 */
package com.hg.framework.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hg.android.R;
import com.hg.android.cocos2dx.Application;

/**
 * The frame a banner is shown in: the ad view, an optional coloured border around it and an
 * optional remove-ads button beside it. When shown it puts itself into the ad container the
 * current game screen handed to the host (Application.setLayout), placed there by its anchor
 * (e.g. "top|center").
 */
public class AdBorder extends LinearLayout {

    private final String mModuleIdentifier;
    private final String mAnchor;
    private final String mOfflineBannerURL;
    private final boolean mRemoveAdBorderClick;
    /**
     * The slot has a fixed pixel size, so the frame keeps its size whether an ad view is in it or
     * not.
     */
    private final FrameLayout mAdSlot;
    /**
     * Null when the button is off; the removeAds listener uses it unchecked, which holds because
     * that listener is attached only to the button itself or to the border when the button exists.
     */
    private final Button mRemoveAdButton;

    /**
     * Records the last setVisible request; isVisible reports this, not the view's own visibility.
     */
    private boolean mVisible;

    public AdBorder(Activity activity, Point adSizeDp, String anchor, String borderColorARGB, int borderSize,
            String offlineBannerURL, String moduleIdentifier, boolean enableRemoveAdButton,
            boolean disableRemoveAdBorderClick) {
        super(activity);
        mModuleIdentifier = moduleIdentifier;
        mAnchor = anchor;
        mOfflineBannerURL = offlineBannerURL;
        mRemoveAdBorderClick = enableRemoveAdButton && !disableRemoveAdBorderClick;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (borderSize > 0) {
            // Parsed as hex through a long so an eight-digit value such as FF000000 wraps to the
            // negative int Android uses for opaque colours; a string that is not hex throws
            // NumberFormatException.
            setBackgroundColor((int) Long.parseLong(borderColorARGB, 16));
            // Half the border size on each side: borderSize 4 at density 2.0 gives 4 pixels per
            // side, 8 across, which is 4 dp.
            int padding = (int) (borderSize * metrics.density / 2);
            setPadding(padding, padding, padding, padding);
        }

        // Dp to pixels, truncated: a 320 x 50 dp banner at density 1.5 gives a 480 x 75 pixel
        // slot.
        int adWidth = (int) (adSizeDp.x * metrics.density);
        int adHeight = (int) (adSizeDp.y * metrics.density);
        mAdSlot = new FrameLayout(activity);
        addView(mAdSlot, new LinearLayout.LayoutParams(adWidth, adHeight));
        // Without an ad, a tap on the empty slot opens the offline banner's page, leaving the app.
        mAdSlot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no offline URL the tap does nothing; otherwise listeners are told before
                // the view intent starts.
                if (mOfflineBannerURL != null) {
                    AdManager.fireOnLeaveApplication(mModuleIdentifier);
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mOfflineBannerURL)));
                }
            }
        });

        OnClickListener removeAds = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the button is disabled, as during the blink; border taps
                // pass through the same check.
                if (mRemoveAdButton.isEnabled()) {
                    AdManager.fireOnPressRemoveAdButton(mModuleIdentifier);
                }
            }
        };
        if (enableRemoveAdButton) {
            mRemoveAdButton = new Button(activity);
            mRemoveAdButton.setText(R.string.T_INNAPP_REMOVE_ADS);
            mRemoveAdButton.setOnClickListener(removeAds);
            // As high as the ad, as wide as its text.
            addView(mRemoveAdButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, adHeight));
        } else {
            mRemoveAdButton = null;
        }
        // A tap on the border counts as a tap on the remove-ads button.
        if (mRemoveAdBorderClick) {
            setOnClickListener(removeAds);
        }
        // Starts hidden and without a parent until setVisible(true).
        setVisibility(GONE);
    }

    /** Puts the ad view into the slot; null empties it. */
    public void setAdView(View adView) {
        // Clearing first keeps at most one ad view in the slot.
        mAdSlot.removeAllViews();
        if (adView != null) {
            // A view may have only one parent, so addView would throw if the ad view were still
            // attached elsewhere.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            mAdSlot.addView(adView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeFromSuperView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Showing moves the border into the current game screen's ad container. */
    public void setVisible(boolean visible) {
        mVisible = visible;
        if (visible) {
            // Without an Application instance or a layout, only the visibility changes and the
            // border stays where it is.
            View layout = Application.getApplicationInstance() != null ? Application.getApplicationInstance().getLayout() : null;
            // An existing place in the current container is kept, so showing twice does not
            // reorder children; a new container gets the border moved over.
            if (layout instanceof ViewGroup && getParent() != layout) {
                removeFromSuperView();
                ((ViewGroup) layout).addView(this, getAnchoredLayoutParams((ViewGroup) layout));
            }
        }
        // Hiding leaves the border in its container, only GONE.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void adReceived() {
        for (int i = 0; i < mAdSlot.getChildCount(); i++) {
            mAdSlot.getChildAt(i).setVisibility(VISIBLE);
        }
    }

    /** A failed ad leaves the slot empty. */
    public void adFailed() {
        for (int i = 0; i < mAdSlot.getChildCount(); i++) {
            // INVISIBLE keeps the ad view laid out, so the frame and button do not move.
            mAdSlot.getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /** While a purchase runs the button blinks and takes no taps. */
    public void startRemoveAdButtonAnimation() {
        if (mRemoveAdButton != null) {
            mRemoveAdButton.setEnabled(false);
            // Fades between full and 30% opacity, 500 ms each way, until
            // stopRemoveAdButtonAnimation clears it.
            Animation blink = new AlphaAnimation(1.0f, 0.3f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            mRemoveAdButton.startAnimation(blink);
        }
    }

    public void stopRemoveAdButtonAnimation(boolean reEnableButton) {
        if (mRemoveAdButton != null) {
            mRemoveAdButton.clearAnimation();
            // Unless reEnableButton is true the button stays disabled, so button and border taps
            // remain ignored.
            mRemoveAdButton.setEnabled(reEnableButton);
        }
    }

    /** The anchor's words (top, bottom, left, right, center) as the container's placement. */
    private ViewGroup.LayoutParams getAnchoredLayoutParams(ViewGroup container) {
        int gravity = 0;
        boolean center = false;
        // Words are split on | and compared without case; unknown words are skipped.
        for (String word : mAnchor.toLowerCase().split("\\|")) {
            word = word.trim();
            if (word.equals("top")) {
                gravity |= Gravity.TOP;
            } else if (word.equals("bottom")) {
                gravity |= Gravity.BOTTOM;
            } else if (word.equals("left")) {
                gravity |= Gravity.LEFT;
            } else if (word.equals("right")) {
                gravity |= Gravity.RIGHT;
            } else if (word.equals("center")) {
                center = true;
            }
        }
        // center fills only the axes the anchor leaves open: "top|center" becomes top and centred
        // horizontally, a lone "center" centres both ways.
        if (center && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        if (center && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // RelativeLayout children are placed by rules, so each axis becomes a parent-edge rule
            // for top, bottom, left or right, and centring otherwise.
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            params.addRule(vertical == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                    : vertical == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
            params.addRule(horizontal == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                    : horizontal == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
            return params;
        }
        // With gravity 0, an anchor with no known word, a FrameLayout puts the border top-left,
        // while the RelativeLayout branch centres it.
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
    }
}
