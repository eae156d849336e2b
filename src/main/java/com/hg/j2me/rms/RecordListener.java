package com.hg.j2me.rms;

/**
 * Listener type taken by RecordStore.addRecordListener and removeRecordListener.
 */
public interface RecordListener {
}
