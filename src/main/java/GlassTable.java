/**
 * Data table for glass
 */
public final class GlassTable extends TextResourceLoader {
	// Reference to the main application
	private CocktailMixerRemixed mixer;

	// Total number of records
	public int recordCount = 0;
	
	// Table data
	public short uids[];
	public String names[];
	public String descriptions[];
	public short volumes[];
	
	/**
	 * Creates an instance of GlassTable
	 * @param mixer	Reference to the main application.
	 */
	public GlassTable(CocktailMixerRemixed mixer) {
		super("/glass.csv");

		this.mixer = mixer;
	}

	/**
	 * Called to allocate memory for the database. This is normally only called by the database
	 * parser only after it determines the number of rows to preallocate.
	 * @param rowCount	Number of elements to allocate.
	 */
	public final void setRowCount(int rowCount) {
		System.out.println("GlassTable: Allocating memory for " + rowCount + " records.");
		
		// Allocate the recordCount array to hold the information we need
		recordCount = rowCount;

		uids = new short[recordCount];
		names = new String[recordCount];
		descriptions = new String[recordCount];
		volumes = new short[recordCount];
	}

	/**
	 * Called to parse the raw CSV data and pack them up nicely in an array for easy access. 
	 * @param recordNum	Current record number to parse.
	 * @param data	Data of the current record.
	 * @param lineNum	Line number from the database corresponding to the current record number.
	 */
	public final void onRecord(int recordNum, String data, int lineNum) {
		String fields[] = super.splitFields(data, 4);

		mixer.updateProgress(this, (recordNum * 100) / recordCount);
		
		// UID
		try {
			uids[recordNum] = Short.parseShort(fields[0].trim());
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse UID");
			ex.printStackTrace();
		}
		
		// name
		try {
			names[recordNum] = fields[1].trim();
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse name");
		}
		
		// description
		try {
			descriptions[recordNum] = fields[2].trim();;
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse description");
		}

		// volume
		try {
			if (fields[3].trim().length() == 0) {
				volumes[recordNum] = 0;
			} else {
				volumes[recordNum] = Short.parseShort(fields[3].trim());
			}
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse volume");
		}
	}

	/**
	 * Find the name of a glass by its unique ID.
	 * @param nUid Unique identifier of the glass name to find and retrieve.
	 * @return	The name of the glass
	 */
	public final String findNameByUid(int nUid) {
		for (int a=0; a < uids.length; a++) {
			if (uids[a] == nUid) {
				return(names[a]);
			}
		}
		
		// Not found, so return blank lines
		return("");
	}
}
