/**
 * Data table for ingredient
 */
public final class IngredientTable extends TextResourceLoader {
	// Reference to the main application
	private CocktailMixerRemixed mixer;

	// Total number of records
	public int recordCount = 0;
	
	// Table data
	public short uids[];
	public String names[];
	public String descriptions[];
	public String brands[];
	public String substitutes[];
	public short alcoholContent[];
	public boolean searchable[];
	private boolean trackLines = true;
	private short lineNumbers[];
	private short lineLengths[];
	
	public IngredientTable(CocktailMixerRemixed mixer) {
		super("/ingredient.csv");

		this.mixer = mixer;
	}

	/**
	 * Called to allocate memory for the database. This is normally only called by the database
	 * parser only after it determines the number of rows to preallocate.
	 * @param rowCount	Number of elements to allocate.
	 */
	public final void setRowCount(int rowCount) {
		System.out.println("IngredientTable: Allocating memory for " + rowCount + " records.");
		
		// Allocate the recordCount array to hold the information we need
		recordCount = rowCount;

		uids = new short[recordCount];
		names = new String[recordCount];
		descriptions = new String[recordCount];
		substitutes = new String[recordCount];
		brands = new String[recordCount];
		alcoholContent = new short[recordCount];
		searchable = new boolean[recordCount];

		// Determine if line numbers are being tracked
		if (trackLines) {
			lineNumbers = new short[recordCount];
			lineLengths = new short[recordCount];
		}
	}

	/**
	 * Called to parse the raw CSV data and pack them up nicely in an array for easy access. 
	 * @param recordNum	Current record number to parse.
	 * @param data	Data of the current record.
	 * @param lineNum	Line number from the database corresponding to the current record number.
	 */
	public final void onRecord(int recordNum, String data, int lineNum) {
		String fields[] = super.splitFields(data, 7);

		mixer.updateProgress(this, (recordNum * 100) / recordCount);
		
		if (trackLines) {
			lineNumbers[recordNum] = (short) lineNum;
			lineLengths[recordNum] = (short) data.length();
		}
		
		// UID
		try {
			uids[recordNum] = Short.parseShort(fields[0].trim());
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse UID");
		}
		
		// name
		try {
			names[recordNum] = fields[1].trim();
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse name");
		}
		
		// alcohol content
		try {
			if (fields[2].trim().length() == 0) {
				alcoholContent[recordNum] = 0;
			} else {
				alcoholContent[recordNum] = Short.parseShort(fields[2].trim());
			}
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse alcohol content");
		}

		// description
		try {
			descriptions[recordNum] = fields[3].trim();;
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse description");
		}

		// brands
		try {
			brands[recordNum] = fields[4].trim();
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse brands");
		}
		
		// searchable flag
		try {
			int flag = Integer.parseInt(fields[5].trim());

			searchable[recordNum] = (flag != 0 ? true : false);
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse searchable flag");
		}
		
		// substitutes
		try {
			substitutes[recordNum] = fields[6].trim();
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse substitutes");
		}
	}

	public final String findNameByUid(int nUid) {
		for (int a=0; a < recordCount; a++) {
			if (uids[a] == nUid) {
				return(names[a]);
			}
		}
		
		// Not found, so return blank lines
		return("");
	}
}
