/**
 * Data table for cocktails and ingredients
 */
public final class CocktailIngredientTable extends TextResourceLoader {
	// Reference to the main application
	private CocktailMixerRemixed mixer;

	// Total number of records
	public int recordCount = 0;
	
	// Table data
	private short uids[];
	public short cocktailUids[];
	public short ingredientUids[];
	public String amounts[];
	
	/**
	 * Creates an instance of CocktailIngredientTable.
	 * @param mixer	Reference to the main application.
	 */
	public CocktailIngredientTable(CocktailMixerRemixed mixer) {
		super("/cocktail_ingredient.csv");

		this.mixer = mixer;
	}

	/**
	 * Called to allocatech memory for the database. This is normally only called by the database
	 * parser only after it determines the number of rows to preallocate.
	 * @param rowCount	Number of elements to allocate.
	 */
	public final void setRowCount(int rowCount) {
		System.out.println("CocktailIngredientTable: Allocating memory for " + rowCount + " records.");

		// Allocate the recordCount array to hold the information we need
		recordCount = rowCount;

		uids = new short[recordCount];
		cocktailUids = new short[recordCount];
		ingredientUids = new short[recordCount];
		amounts = new String[recordCount];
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
		}

		// ingredient uid
		try {
			ingredientUids[recordNum] = Short.parseShort(fields[1].trim());
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse ingredient uid");
		}

		// cocktail uid
		try {
			cocktailUids[recordNum] = Short.parseShort(fields[2].trim());
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse cocktail uid");
		}

		// amount
		try {
			amounts[recordNum] = fields[3].trim(); 
		} catch (Exception ex) {
			System.out.println("Parser Error: Record " + recordNum + " unable to parse amount");
		}
	}
}
