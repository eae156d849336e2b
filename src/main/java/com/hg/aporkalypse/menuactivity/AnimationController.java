/*
 * A process-wide step counter that notifies listeners. Each nextStep call increments the counter
 * and passes the new value to every registered listener in registration order. stop removes all
 * listeners but leaves the counter as it is. The mutating methods lock on the single instance,
 * while getInstance creates it lazily without locking.
 */
package com.hg.aporkalypse.menuactivity;

import java.util.ArrayList;
import java.util.List;

public class AnimationController {
	public interface AnimationStepListener {
		void nextAnimationStep(int current);
	}


	private static AnimationController sInstance;
	
	public static AnimationController getInstance() {
		if (sInstance == null) {
			sInstance = new AnimationController();
		}
		return sInstance;
	}

	private List<AnimationStepListener> mListeners;
	private int mStep;
	
	private AnimationController() {
		mListeners = new ArrayList<AnimationController.AnimationStepListener>();
		mStep = 0;
	}
	
	public int getCurrentStep() {
		return mStep;
	}
	
	public synchronized void stop() {
		mListeners.clear();
	}
	
	public synchronized void register(AnimationStepListener listener) {
		mListeners.add(listener);
	}
	
	public synchronized void unregister(AnimationStepListener listener) {
		mListeners.remove(listener);
	}
	
	public synchronized void nextStep() {
		mStep++;
		// Listeners run while the lock is held, so a listener on another thread that calls
		// register or unregister waits until the loop ends.
		for (AnimationStepListener listener : mListeners) {
			listener.nextAnimationStep(mStep);
		}
	}
}
