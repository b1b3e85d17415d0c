/**
 * 
 *         <p>
 *         <code>CocktailTable</code> parses the cocktail records of the
 *         <code>/cocktail.csv</code> resource into arrays which the
 *         application can process.
 *         </p>
 */

public final class CocktailTable extends TextResourceLoader {

	// ----- Public Class Members -----//

	public int recordCount = 0;

	public short uids[];
	public byte glassUids[];
	public String names[];
	public String descriptions[];
	public boolean classicFlags[];
	public byte subsections[];

	// ----- Private Class Members -----//

	/**
	 * Reference to the Mixer object, used for reporting the loading progress.
	 */
	private CocktailMixerRemixed mixer;

	private boolean hasOffsets = true;

	// ----- Index Cacheing Variables -----//

	/**
	 * Start position of each record.
	 */
	private short[] lineOffsets;

	/**
	 * Length of each record.
	 */
	private short[] lineLengths;

	/**
	 * Number of names which begin with each letter.
	 */
	public short[] letterIndex; // One index for each alphabetical character.

	private boolean indexPopulated = false;

	// ----- Constructor -----//

	/**
	 * 
	 * @param mixer
	 *            The Mixer which receives the loading progress.
	 */
	public CocktailTable(final CocktailMixerRemixed mixer) {
		// Prepare the parser.
		super("/cocktail.csv");

		// Store the Mixer reference.
		this.mixer = mixer;
	} // Constructor

	// ----- Utility Methods -----//

	public final void setRowCount(int numRecords) {

		System.out.println("CocktailTable: Allocating memory for " + numRecords
				+ " records.");

		// Store the record count.
		recordCount = numRecords;

		// Allocate memory for the data fields.
		uids = new short[recordCount];
		glassUids = new byte[recordCount];
		names = new String[recordCount];
		descriptions = new String[recordCount];
		classicFlags = new boolean[recordCount];
		subsections = new byte[recordCount];

		// Allocate memory for the letter index.
		letterIndex = new short[26]; // One space for each letter.

		// Allocate memory for index cacheing.
		if (hasOffsets) {
			lineOffsets = new short[recordCount];
			lineLengths = new short[recordCount];
		}
	}

	public final void populateIndex() {
		if (!indexPopulated) {
			System.out.println("Populating A-Z Index");

			char tempChar;

			// Loop through each alphabetical letter.
			for (int i = 0; i < 26; i++) {

				tempChar = (char) (i + 65); // Upper-case ASCII character.

				// Compare each name string's first letter against the current
				// alphabatical character.
				for (int j = 0; j < recordCount; j++)
					if (names[j].toUpperCase().charAt(0) == tempChar)
						letterIndex[i]++;
			}
			indexPopulated = true;
		}
	}

	public final void onRecord(int recordNum, String fieldData, int position) {

		String[] fields = splitFields(fieldData, 6);

		// Update progress bar.
		int percent = recordNum * 100 / recordCount;
		mixer.updateProgress(this, percent);

		// ----- Store the index data -----//
		if (hasOffsets) {
			lineOffsets[recordNum] = (short) position;
			lineLengths[recordNum] = (short) fieldData.length();
		}

		// Convert fields if necessary, then store.
		try {
			uids[recordNum] = Short.parseShort(fields[0].trim());
		} // try
		catch (Exception e) {
			System.out.println("Parser Error: Record " + recordNum
					+ " unable to parse UID");
		} // catch

		try {
			names[recordNum] = fields[1].trim();
		} // try
		catch (Exception e) {
			System.out.println("Parser Error: Record " + recordNum
					+ " unable to parse name");
		} // catch

		try {
			descriptions[recordNum] = fields[2].trim();
		} // try
		catch (Exception e) {
			System.out.println("Parser Error: Record " + recordNum
					+ " unable to parse description");
		} // catch

		try {
			glassUids[recordNum] = Byte.parseByte(fields[3].trim());
		} // try
		catch (Exception e) {
			System.out.println("Parser Error: Record " + recordNum
					+ " unable to parse Glass UID");
			glassUids[recordNum] = 0; // Save null default value.
		} // catch

		try {
			byte classicFlag = Byte.parseByte(fields[4].trim());

			if (classicFlag == 1)
				classicFlags[recordNum] = true;
			else
				classicFlags[recordNum] = false;
		} catch (Exception e) {
			classicFlags[recordNum] = false;
		} // catch

		try {
			subsections[recordNum] = Byte.parseByte(fields[5].trim());
		} // try
		catch (Exception e) {
			System.out.println("Parser Error: Record " + recordNum
					+ " unable to parse subsection");
			subsections[recordNum] = 0; // Save null default value.
		} // catch
	}

	public final short indexOfUid(short uid) {
		for (short i = 0; i < recordCount; i++)
			if (uids[i] == uid)
				return i;
		return -1;
	}

	public final String nameOfUid(short uid) {
		for (short i = 0; i < recordCount; i++)
			if (uids[i] == uid)
				return names[i];
		return "";
	}
}
