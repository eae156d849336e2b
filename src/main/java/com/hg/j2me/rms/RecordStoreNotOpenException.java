package com.hg.j2me.rms;

/**
 * Checked exception thrown by RecordStore methods once the store is closed.
 */
public class RecordStoreNotOpenException extends Exception {

	public RecordStoreNotOpenException() {
		super();
	}
	
	public RecordStoreNotOpenException(String message) {
		super(message);
	}
	
}
