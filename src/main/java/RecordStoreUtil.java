import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 
 *         <p>
 *         <code>RecordStoreUtil</code> simplifies saving data fields to the
 *         record store through a convenient set of static methods.
 *         </p>
 */

public final class RecordStoreUtil {
	/**
	 * Converts the provided <code>byte[]</code> into a RecordStore record.
	 * 
	 * @param rec
	 *            The <code>byte[]</code> object to save.
	 * @param path
	 *            A <code>String</code> which identifies the file.
	 * @throws RecordStoreException
	 */
	public static void saveRecord(byte[] rec, String path)
			throws RecordStoreException {
		// Attampt to open the record.
		RecordStore rs = null;

		try {
			// If the record exists, overwrite it. (RecordID #1)
			rs = RecordStore.openRecordStore(path, true);
			rs.setRecord(1, rec, 0, rec.length);

			// Close the record.
			rs.closeRecordStore();
		} // try
		catch (InvalidRecordIDException e) {
			// The requested record does not exists, so create a new one.
			try {
				rs = RecordStore.openRecordStore(path, true);
				rs.addRecord(rec, 0, rec.length);
			} // try
			catch (RecordStoreFullException ex) {
				throw new RecordStoreException(
						"RecordStore full trying to save " + path + "\n\n"
								+ ex.toString());
			} // catch RecordStoreFullException ex
			catch (RecordStoreNotFoundException ex) {
				throw new RecordStoreException(
						"RecordStore not found trying to save " + path + "\n\n"
								+ ex.toString());
			} // catch RecordStoreNotFoundException ex
			catch (RecordStoreNotOpenException ex) {
				throw new RecordStoreException(
						"RecordStore not open trying to save " + path + "\n\n"
								+ ex.toString());
			} // catch RecordStoreNotOpenException ex
			finally {
				// Close the record, once for each open.
				try {
					rs.closeRecordStore();
					rs.closeRecordStore();
				} catch (Exception exc) {
					exc.printStackTrace();
				} // catch
			} // finally
		} // catch InvalidRecordIDException e
		catch (RecordStoreFullException e) {
			// Close the record if it was opened.
			if (rs != null) {
				rs.closeRecordStore();
			}
			throw new RecordStoreException(
					"RecordStore full trying to update " + path + "\n\n"
							+ e.toString());
		} // catch RecordStoreFullException e
		catch (RecordStoreNotFoundException e) {
			throw new RecordStoreException(
					"RecordStore not found trying to update " + path + "\n\n"
							+ e.toString());
		} // catch RecordStoreNotFoundException e
		catch (RecordStoreNotOpenException e) {
			throw new RecordStoreException(
					"RecordStore not open trying to update " + path + "\n\n"
							+ e.toString());
		} // catch RecordStoreNotOpenException e
	}

	/**
	 * Saves a <code>String</code> as a unicode string in record storage.
	 * 
	 * @param data
	 *            The <code>String</code> to save.
	 * @param path
	 *            A <code>String</code> which identifies the file.
	 * @throws RecordStoreException
	 * @throws IOException
	 */
	public static void saveUtf(String data, String path)
			throws RecordStoreException, IOException {
		// Output streams.
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(rec);

		try {
			// Write the string data to the stream.
			out.writeUTF(data);

			// Save the data.
			saveRecord(rec.toByteArray(), path);
		} catch (RecordStoreException e) {
			throw e;
		} // catch
		catch (IOException e) {
			throw e;
		} // catch
	}

	/**
	 * Loads a record into a <code>byte[]</code> object.
	 * 
	 * @param path
	 *            A <code>String</code> which identifies the file.
	 * @return A <code>byte[]</code> which contains the record data.
	 */
	public static byte[] loadRecord(String path)
			throws RecordStoreException {
		byte[] data = null;
		RecordStore rs = null;

		try {
			// Open the record store.
			rs = RecordStore.openRecordStore(path, true);

			if (rs.getNumRecords() > 0) {
				// If there is a record with id 1, pull it up.
				// (intentionally not i = 0);
				data = rs.getRecord(1);
			} // if

			// Close the record store.
			rs.closeRecordStore();

			return data;
		} // try
		catch (RecordStoreException e) {
			// Close the record store if it was opened.
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} // try
			catch (RecordStoreException ex) {
				throw ex;
			} // catch
			throw e;
		} // catch
	}

	/**
	 * Checks to see if a <code>RecordStore</code> of the specified name exists
	 * in persistent storage;
	 * 
	 * @param path
	 *            A <code>String</code> which identifies the file.
	 * @return A <code>boolean</code> value which indicates if the
	 *         <code>RecordStore</code> exists.
	 */
	public static boolean recordStoreExists(String path) {
		String[] rsList = RecordStore.listRecordStores();

		// If the list is null, there are no RecordStore objects.
		if (rsList == null)
			return false;

		for (int i = 0; i < rsList.length; i++) {
			if (rsList[i].equals(path)) {
				// The file we're looking for exists, so return true.
				return true;
			} // if rsList[i] == path
		} // for i

		return false;
	}

	/**
	 * Loads a unicode <code>String</code> stored in a record.
	 * 
	 * @param rec
	 *            The <code>byte[]</code> which contains the unicode data.
	 * @return The decoded unicode <code>String</code>.
	 * @throws IOException
	 */
	public static String decodeUtf(byte[] rec) throws IOException {
		if (rec == null) {
			return "";
		} // if

		DataInputStream in = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(rec);

		// Attempt to open the DataInputStream, then read in the text data.
		try {
			in = new DataInputStream(bais);

			return in.readUTF();
		} // try
		catch (IOException e) {
			throw e;
		} // catch
	}
} // class RecordStoreUtil
