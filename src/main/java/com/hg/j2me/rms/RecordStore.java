/*
 * Emulates a record store on app-private storage: each store is a directory under the activity's
 * files directory, named after the store, and each record is a file in it named by its decimal id.
 * Static methods open, list and delete stores. An opened instance holds its directory until
 * closeRecordStore clears it. After that, every instance method that checks the field throws
 * RecordStoreNotOpenException. New ids come from parsing file names, so adding records relies on
 * every file in the directory having a numeric name.
 */
package com.hg.j2me.rms;

import com.hg.framework.FrameworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordStore {
	/**
	 * Non-null means open; closeRecordStore sets it to null, and the null checks below read it as
	 * the open flag.
	 */
	private File directory;
	/**
	 * authmode and writeable are set by openRecordStore, but nothing in this class reads them.
	 */
	private int authmode;
	private boolean writeable;
	public static final int AUTHMODE_ANY = 1;
	public static final int AUTHMODE_PRIVATE = 0;
	
	
	/**
	 * Deletes every file before the directory because File.delete fails on a non-empty directory.
	 * A store that does not exist is silently ignored rather than reported with
	 * RecordStoreNotFoundException.
	 */
	public static void deleteRecordStore(final String name) throws RecordStoreException, RecordStoreNotFoundException{
		File dir = FrameworkWrapper.getActivity().getFilesDir();	
		
		File myDir = new File((dir.getAbsolutePath()) + "/" + name);
		if(myDir.exists()){
			File[] files = myDir.listFiles();
            for (File file : files) {
                file.delete();
            }
            myDir.delete();
		}
		
	}

	/**
	 * Delegates with AUTHMODE_PRIVATE and writeable set to false.
	 */
	public static RecordStore openRecordStore(final String name, final boolean createIfNecessary) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		return openRecordStore(name, createIfNecessary, AUTHMODE_PRIVATE, false);
	}
	
	public static RecordStore openRecordStore(final String name, final boolean createIfNecessary, final int authmode, final boolean writeable) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		
		// Rejecting separators keeps each store a direct child of the files directory; for example
		// "a/b" throws IllegalArgumentException.
		if (name.contains("/") || name.contains("\\")) {
			throw new IllegalArgumentException("Invalid recordstore name: " + name + ". Name must not contain path separators");
		}

		File dir = FrameworkWrapper.getActivity().getFilesDir();		

		File myDir = new File((dir.getAbsolutePath()) + "/" + name);
		// An existing directory is reused as-is. A missing one is created only when
		// createIfNecessary is true, otherwise it throws.
		if(!myDir.exists()){
			if(createIfNecessary){
				myDir.mkdir();
			} else {
				throw new RecordStoreNotFoundException("Recordstore " + name + " does not exist");
			}
		}
		
		// Each call returns a new instance, so two opens of the same name share the files on disk
		// but not their open or closed state.
		RecordStore result = new RecordStore();
		result.authmode = authmode;
		result.writeable = writeable;
		result.directory = myDir;
		return result;
	}

	public static RecordStore openRecordStore(final String name, final String vendorName, final String authToken) throws RecordStoreException, RecordStoreNotFoundException {
		throw new RecordStoreNotFoundException("not implemented");
	}
	
	/**
	 * The first call clears the directory; a second call on the same instance throws.
	 */
	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		directory = null;
	}
	
	/**
	 * Reports every entry directly under the files directory, so any file placed there also
	 * appears as a store name.
	 */
	public static String[] listRecordStores() {		
		File dir = FrameworkWrapper.getActivity().getFilesDir();
		File[] files = dir.listFiles();
		
		String[] result = new String[files.length];
		
		for(int i = 0; i < files.length; i++){
			result[i] = files[i].getName();
		}
				
		return result;
	}
	
	public String getName() throws RecordStoreNotOpenException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		return directory.getName();
	}
	
	/**
	 * Each record is one file, so the file count is the record count.
	 */
	public int getNumRecords() throws RecordStoreNotOpenException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		return directory.listFiles().length;		
	}
	
	public int getSizeAvailable() throws RecordStoreNotOpenException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}	
		
		return Integer.MAX_VALUE;
	}

	public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
			
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		// records are stored as files named by their id; next id is one past the highest
		File[] files = directory.listFiles();
		// Starts at 1, so an empty store hands out id 1. Files 0 and 2 give 3. A file name
		// that is not a number throws NumberFormatException.
		int max = 1;
		// Only the highest id matters, so gaps left by deleteRecord are not reused: ids 1 and 5
		// give 6 in either order. Deleting the highest record does free its id, so ids 1 and 2
		// with 2 deleted give 2 again.
		for(File record : files){
			int id = Integer.parseInt(record.getName());
			max = id >= max ? id + 1 : max; 
		}
		return max;
	}

	public int addRecord(final byte[] data, final int offset, final int numBytes) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		// The id is fixed before the file exists, so it relies on no other record being added to
		// this directory in between.
		int id = getNextRecordID();
		try {
			File file = new File(directory.getAbsolutePath() + "/" + id);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// FileOutputStream truncates the file, so only the numBytes bytes from data starting
			// at offset end up in the record.
			fos.write(data, offset, numBytes);
			fos.close();
			return id;
		} catch(IOException e){
			// IOException is wrapped so callers deal with one checked exception type.
			throw new RecordStoreException(e);
		}
	}

	public void deleteRecord(final int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		// Missing ids become InvalidRecordIDException instead of a silent no-op.
		File file = new File(directory.getAbsolutePath() + "/" + recordId);
		if(!file.exists()){
			throw new InvalidRecordIDException();
		}
		
		file.delete();
	}

	public int getRecordSize(final int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		File file = new File(directory.getAbsolutePath() + "/" + recordId);
		if(!file.exists()){
			throw new InvalidRecordIDException();
		}
		
		// The file length is cast to int, so a record's size is read as an int.
		return (int) file.length();
	}

	public int getRecord(final int recordId, final byte[] buffer, final int offset) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		File targetFile = new File(directory.getAbsolutePath() + "/" + recordId);
		if(!targetFile.exists()){
			throw new InvalidRecordIDException();
		}
		int fileSize = (int) targetFile.length();
		// The whole record must fit from offset onward; for example a 10-byte record, a buffer of
		// length 12 and offset 3 gives 13 > 12, which throws.
		if(offset + fileSize > buffer.length){
			throw new ArrayIndexOutOfBoundsException();
		}

		try {
			FileInputStream fis = new FileInputStream(targetFile);
			int len = fileSize;
			int total = 0;
			int off = offset;
            // read may return fewer bytes than asked, so the loop repeats until fileSize bytes are
            // read or end of stream is reached. The method returns fileSize either way.
            while (total < len) {
                int result = fis.read(buffer, off, len - total);
                if (result < 0) {
                    break;
                }
                total += result;
                off += result;
            }
            fis.close();
            return fileSize;
		} catch(IOException e){
			throw new RecordStoreException(e);
		}	
	}

	public byte[] getRecord(int recordId) throws RecordStoreNotOpenException,InvalidRecordIDException, RecordStoreException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}
		
		File targetFile = new File(directory.getAbsolutePath() + "/" + recordId);
		if(!targetFile.exists()){
			throw new InvalidRecordIDException();
		}
		
		// The buffer is sized to the file length, so an empty record yields an empty array.
		byte[] result = new byte[(int)targetFile.length()];
		try {
			FileInputStream fis = new FileInputStream(targetFile);
			int len = result.length;
			int total = 0;
			int offset = 0;
            while (total < len) {
                // Because offset starts at 0 and grows with total, len - offset is the number of
                // bytes still missing.
                int r = fis.read(result, offset, len - offset);
                if (r < 0) {
                    break;
                }
                total += r;
                offset += r;
            }
            fis.close();
            return result;
		} catch(IOException e){
			throw new RecordStoreException(e);
		}
	}

	/**
	 * There is no existence check here: an unknown id creates a new record file instead of
	 * throwing InvalidRecordIDException. An existing file is truncated and fully replaced.
	 */
	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		if(directory == null){
			throw new RecordStoreNotOpenException();
		}

		File targetFile = new File(directory.getAbsolutePath() + "/" + recordId);
		try {
			targetFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(targetFile);
			fos.write(newData, offset, numBytes);
			fos.close();
		} catch(IOException e){
			throw new RecordStoreException(e);
		}
	}
	
	public long getLastModified() throws RecordStoreNotOpenException {
		return 0;
	}
	
	public int getSize() throws RecordStoreNotOpenException {
		return 0;
	}
	
	public int getVersion() throws RecordStoreNotOpenException {
		return 0;
	}
	
	public void removeRecordListener(final RecordListener recordListener) {
	}
	
	public void setMode(int authmode, boolean writable) throws RecordStoreException {
	}
	
	public void addRecordListener(final RecordListener recordListener) {
	}
}
