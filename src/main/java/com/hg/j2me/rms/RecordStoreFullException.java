package com.hg.j2me.rms;

/**
 * Checked exception, declared by RecordStore methods, for a store that is full.
 */
public class RecordStoreFullException extends Exception{ 
	
	public RecordStoreFullException() {
		super();
	}
	
	public RecordStoreFullException(String message){
		super(message);
	}			
	
}
