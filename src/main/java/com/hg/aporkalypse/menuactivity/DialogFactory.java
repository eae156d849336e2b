/*
 * Builds dialogs from the dlg_question layout: a message, one center image button or a left and
 * right pair, and matching PSX hint images when DecisionMaker reports PSX keys. Every button
 * shares a DefaultClickListener, which runs the caller's listener, if any, and then dismisses the
 * dialog. Key listeners turn hardware keys into button clicks through performClick, so keys and
 * touches take the same path.
 */
package com.hg.aporkalypse.menuactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.aporkalypse.R;

public class DialogFactory {

	private static DialogFactory sInstance = null;
	
	public static DialogFactory getInstance() {
		if (sInstance == null) {
			sInstance = new DialogFactory();
		}
		return sInstance;
	}
	
	private DialogFactory() {
	}
	
	public Dialog create(Activity activity, int titleId, String message, int bitmapCenterId, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dlg_question, null);
		
		((TextView) layout.findViewById(R.id.dlg_text)).setText(message);
		final ImageButton btnCenter = ((ImageButton) layout.findViewById(R.id.dlg_button_center));
		btnCenter.setImageResource(bitmapCenterId);
		btnCenter.setVisibility(View.VISIBLE);
		
		// show PSX buttons if there are any
		if (DecisionMaker.getInstance().hasPsxKeys()) {
			((ImageView) layout.findViewById(R.id.psx_button_center)).setVisibility(View.VISIBLE);
		}

		// The dialog is created after the layout is filled in, and the button's listener needs
		// this dialog so that it can dismiss it.
		final Dialog dlg = new Dialog(activity, R.style.DialogStandardStyle);
		dlg.setTitle(titleId);
		dlg.setContentView(layout);
		btnCenter.setOnClickListener(new DefaultClickListener(dlg, listener));
		dlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only D-pad center is consumed and turned into a center click; every other key,
				// including back, returns false and keeps the dialog's default handling.
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					btnCenter.performClick();
					return true;
				default:
					return false;
				}
			}
		});
		return dlg;
	}

	/**
	 * The image passed as bitmapCenterId goes on the left button. Both buttons share one listener,
	 * so the caller tells them apart by the View it receives.
	 */
	public Dialog create(Activity activity, int titleId, String message, int bitmapCenterId, int bitmapRightId, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dlg_question, null);
		
		
		((TextView) layout.findViewById(R.id.dlg_text)).setText(message);
		final ImageButton btnLft = ((ImageButton) layout.findViewById(R.id.dlg_button_left));
		btnLft.setImageResource(bitmapCenterId);
		btnLft.setVisibility(View.VISIBLE);
		final ImageButton btnRt = ((ImageButton) layout.findViewById(R.id.dlg_button_right));
		btnRt.setImageResource(bitmapRightId);
		btnRt.setVisibility(View.VISIBLE);
		if (DecisionMaker.getInstance().hasPsxKeys()) {
			((ImageView) layout.findViewById(R.id.psx_button_left)).setVisibility(View.VISIBLE);
			((ImageView) layout.findViewById(R.id.psx_button_right)).setVisibility(View.VISIBLE);
		}

		final Dialog dlg = new Dialog(activity, R.style.DialogStandardStyle);
		dlg.setTitle(titleId);
		dlg.setContentView(layout);
		final DefaultClickListener defaultClickListener = new DefaultClickListener(dlg, listener);
		btnLft.setOnClickListener(defaultClickListener);
		btnRt.setOnClickListener(defaultClickListener);
		dlg.setOnKeyListener(new OnKeyListener() {
			// Holds the key code of the last key-down, so a key-up triggers a click only when it
			// ends a press that started while this dialog had focus.
			private int lastKeyCode = 0;

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && lastKeyCode == keyCode) {
					switch (keyCode) {
					// Consuming the back key-up makes back click the right button instead of the
					// dialog's default back handling; D-pad center clicks the left one.
					case KeyEvent.KEYCODE_BACK:
						btnRt.performClick();
						return true;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						btnLft.performClick();
						return true;
					default:
						return false;
					}
				} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
					lastKeyCode = keyCode;
					return false;
				}
				return false;
			}
		});
		return dlg;
	}
	
	/**
	 * The caller's listener may be null, in which case a click only dismisses. The listener always
	 * runs before dismiss.
	 */
	private class DefaultClickListener implements OnClickListener {
		private final OnClickListener mListener;
		private final Dialog mDialog;
		
		public DefaultClickListener(Dialog dialog, OnClickListener listener) {
			mDialog = dialog;
			mListener = listener;
		}
		
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v);
			}
			mDialog.dismiss();
		}
		
	}
}
