package com.hg.j2me.rms;

/**
 * Checked exception thrown by openRecordStore when a store is missing.
 */
public class RecordStoreNotFoundException extends Exception{ 
	
	public RecordStoreNotFoundException() {
		super();
	}
	
	public RecordStoreNotFoundException(String message){
		super(message);
	}			
	
}
