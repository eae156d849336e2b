package com.hg.aporkalypse.util;

import android.os.Vibrator;

import com.hg.aporkalypse.HG;
import com.hg.j2me.J2MEActivity;

/**
 * Devices.
 */
public final class Device
{
	/**
	 * Background light API not supported.
	 */
	public static final int BACKLIGHT_API_NONE = 0;

	/**
	 * Background light API conforming with MIDP 2.0 spec.
	 */
	public static final int BACKLIGHT_API_MIDP2 = 1;

	/**
	 * Background light API from Nokia.
	 */
	public static final int BACKLIGHT_API_NOKIA = 2;

	public static final int VIBRATION_API_NONE = 0;

	public static final int VIBRATION_API_MIDP2 = 1;

	/**
	 * Vibrates the device for the given amount of milliseconds.
	 * @param ms vibration time in milliseconds
	 * @return  true if the device vibrated, false otherwise
	 */
	public static final boolean vibrate(final int ms)
	{
		// Vibration is skipped only when this option equals VIBRATION_API_NONE; any other value
		// allows it.
		if (HG.getOption(6, J2MEActivity.getInstance()) != VIBRATION_API_NONE)
		{
			// getSystemService returns null when the service is unavailable, so the null check
			// below is needed.
			Vibrator vibra = (Vibrator) J2MEActivity.getInstance().getSystemService("vibrator");
			if (vibra != null)
			{
				vibra.vibrate(ms);
				// True only once the vibrate call was actually issued.
				return true;
			}
		}
		return false;
	}

	/** Stops device vibration. */
	public static final void stopVibra()
	{
		if (HG.getOption(6, J2MEActivity.getInstance()) != VIBRATION_API_NONE)
		{
			Vibrator vibra = (Vibrator) J2MEActivity.getInstance().getSystemService("vibrator");
			if (vibra != null)
			{
				vibra.cancel();
			}
		}
	}

	public static final void updateOptions()
	{
	}

	/**
	 * Does a platform request and then issues command 4100.
	 * @param url url for platform request
	 */
	public static void doPlatformRequest(String url)
	{
		// A null or empty URL skips the request but still issues command 4100 below.
		if (url != null && url.length() > 0)
		{
			try
			{
				HG.instance.platformRequest(url);
			}
			catch (Exception ex)
			{
				HG.handleError(ex, "Device.doPlatformRequest()");
			}
		}

		// Issued after every call, whether the request ran, was skipped or threw.
		HG.handleCommand(4100, 0);
	}

	/**
	 * Thread wrapper for a platform request.
	 */
	public static class PlatformThread extends Thread
	{
		/** URL which will be forwarded to platform. */
		private String request = null;

		/** Result of the platform request. */
		public boolean must_exit = false;

		/** Constructor.
		 * @param request url which will be forwarded to platform
		 */
		public PlatformThread(final String request)
		{
			this.request = request;
		}

		/** @see java.lang.Thread#run() */
		@Override
		public void run()
		{
			try
			{
				// must_exit keeps its default false if platformRequest throws.
				must_exit = HG.instance.platformRequest(request);
			}
			catch (Exception ex)
			{
				HG.handleError(ex, "Device.doPlatformRequest()");
			}
		}
	}
}
