/*
 * Lets any broadcast received trigger a purchase restore for one billing module through
 * BillingManager, keeping only the module identifier and the debug flag.
 */
package com.hg.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hg.framework.manager.BillingManager;

/**
 * Requests a restore of purchases for the module whenever a broadcast is received.
 */
public class IabBroadcastReceiver extends BroadcastReceiver 
{

    private final String mModuleIdentifier;
    private final boolean mEnableDebugLogs;
    public IabBroadcastReceiver(String moduleId, boolean enableDebugLogs)
    {
        mEnableDebugLogs = enableDebugLogs;
        mModuleIdentifier = moduleId;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): onReceive()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }
        // Runs on every broadcast delivered here, whatever its intent.
        BillingManager.requestRestorePurchases(mModuleIdentifier);
    }
}
