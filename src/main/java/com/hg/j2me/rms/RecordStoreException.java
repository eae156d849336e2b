/*
 * Checked exception for record store failures; one constructor wraps a cause such as an
 * IOException.
 */
package com.hg.j2me.rms;

public class RecordStoreException extends Exception {

	public RecordStoreException() {
		super();
	}
	
	public RecordStoreException(String message){
		super(message);
	}
	
	public RecordStoreException(Exception e){
		super(e);
	}
}
