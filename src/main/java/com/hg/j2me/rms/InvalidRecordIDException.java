/*
 * Checked exception that RecordStore throws when no file exists for a record id.
 */
package com.hg.j2me.rms;

public class InvalidRecordIDException extends Exception{

	public InvalidRecordIDException() {
		super();
	}
	
	public InvalidRecordIDException(String message){
		super(message);
	}
}
