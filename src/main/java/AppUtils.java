import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A generic utility class with helper functions.
 */
public final class AppUtils {
	private static int[] leftSoftKeys = new int[] { -6 };
	private static int[] rightSoftKeys = new int[] { -7 };
	private static int[] extraKeys = new int[] { -11 };

	// A Random instance is created when the class loads; it is not kept
	static {
		new Random();
	}

	/**
	 * Check if a give key code is one of the left soft keys
	 * @return	True if the key code is one of the left softkeys. False if not.
	 */
	public static boolean isLeftSoftKey(int nKeyCode) {
		for (int c=0; c < leftSoftKeys.length; c++) {
			if (nKeyCode == leftSoftKeys[c]) return(true);
		}
		
		return(false);
	}

	/**
	 * Check if a give key code is one of the right soft keys
	 * @return	True if the key code is one of the right softkeys. False if not.
	 */
	public static boolean isRightSoftKey(int nKeyCode) {
		for (int c=0; c < rightSoftKeys.length; c++) {
			if (nKeyCode == rightSoftKeys[c]) return(true);
		}
		
		return(false);
	}

	/**
	 * Check if a give key code is one of the extra keys
	 * @return	True if the key code is one of the extra keys. False if not.
	 */
	public static boolean isExtraKey(int nKeyCode) {
		if (extraKeys == null) return(false);
		
		for (int c=0; c < extraKeys.length; c++) {
			if (nKeyCode == extraKeys[c]) return(true);
		}
		
		return(false);
	}
	
	/**
	 * Split a string into a vector of tokens that was separated by a specified delimitor.
	 * @param sDelim	The delimitor to split on.
	 * @param sString	The string to extract tokens from.
	 * @return	A vector of tokens (in String objects) that was separated by the specified delimitor.
	 */
	public static Vector split(String sDelim, String sString) {
		String sTmp;
		Vector vTokens = new Vector();
		// Each delimitor found takes a step, so the untrimmed length leaves room for leading delimitors
		int nCount = sString.trim().length() > 0 ? sString.length() : 0;

		// Step through the string and extract tokens that are separated by the specified
		// delimitor.
		while (nCount != 0) {
			// Find the next delimitor from the current position
			int nDelimPos = sString.indexOf(sDelim);
			
			// Any delimitor found?
			if (nDelimPos >= 0) {
				// Yes, so extract and add the token to the list
				sTmp = sString.substring(0, nDelimPos);
				vTokens.addElement(sTmp);
				
				// Walk along the string past the found delimitor
		        sString = sString.substring(nDelimPos + sDelim.length(), sString.length());
		        
		        // Move the loop indicator nearer to the end of the string
		        nCount--;
			} else {
				// No more delimitors found, so add the rest
				if (sString.length() > 0) {
					vTokens.addElement(sString);
				}
				
				// Break out of the loop
				break;
			}
		}
		
		return(vTokens);
	}
	
	/**
	 * Load a text file from the resource folder
	 * @param sFilename	The name of the file to load, including the path.
	 * @return	The text of the file loaded.
	 */
	public static String loadText(String sFilename) {
		System.out.println("Loading text " + sFilename);
		
		StringBuffer sbText = new StringBuffer();

		try {
			InputStream input = null;
			
			// Open a stream to the file to be loaded
			if ((input = sbText.getClass().getResourceAsStream(sFilename)) != null) {
				InputStreamReader reader = new InputStreamReader(input, "UTF-8");
				int data;
				
				// Read in the file one character at a time
				while ((data = reader.read()) != -1) {
					// Add the character to the text buffer
					sbText.append((char) data);
				}

				// Close the stream to the file
				input.close();
			}
		} catch (Exception ex) {
			System.out.println("Unable to load text resource: " + sFilename);
			
			return(null);
		}
		
		return (sbText.toString());
	}

	/**
	 * Load an image from the resource folder
	 * @param sFilename	The name of the file to load, including the path.
	 * @return	The Image object initialized with the image selected.
	 */
	public static Image loadImage(String sFilename) {
		Image tmp = null;
		
		try {
			tmp = Image.createImage(sFilename);
		} catch (Exception ex) {
			System.out.println("Unable to load image: " + sFilename);
		}
		return(tmp);
	}
	
	/**
	 * Search and replace text instances with another instance of text.
	 * @param sSearch	The text to search for.
	 * @param sReplace	The text to be inserted in place of the search string
	 * @param sHaystack	The haystack to search.
	 * @return	The results of the search and replace.
	 */
	public static final String replaceAll(String sSearch, String sReplace, String sHaystack) {
		int intIndex;
		String tmp;
		
		StringBuffer sb = new StringBuffer("");
		String sNewString = sHaystack;

		// An empty search text is found nowhere
		if (sSearch.length() == 0) return(sHaystack);

		// More text to be examined?
		while (sNewString.length() > 0) {
			// Attempt to find the next instance of the search text
			intIndex = sNewString.indexOf(sSearch);
				
			// Found anything?
			if (intIndex == -1) {
				// No more instances to be found, so get out of the loop
				sb.append(sNewString);
				break;
			}
				
			// Found the search text. Get the how far down the string the instance is found
			tmp = sNewString.substring(0, intIndex);
			sb.append(tmp);
			sb.append(sReplace);
								
			// Adjust the offset and start the search all over again
			intIndex += sSearch.length();

			// Start search from the next location of the string
			sNewString = sNewString.substring(intIndex);
		}
				
		// Return the results
		return(sb.toString());
	}

	/**
	 * Encode a string using URL encoding.
	 * @param unencoded	The unencoded string to process.
	 * @return	The resulting string encoded with URL encoding, or null if encoding fails.
	 */
	public static String urlEncode(String unencoded) {
	    // Check if the string is valid
	    if (unencoded == null) return(unencoded);
	        
	    final int origLength = unencoded.length();
	    StringBuffer encoded = new StringBuffer(origLength * 3);
	        
	    try {
		    // Each byte of the UTF-8 form is one character here
		    byte[] bytes = unencoded.getBytes("UTF-8");
		    for (int i = 0; i < bytes.length; i++) {
		        char ch = (char) (bytes[i] & 0xff);

		        // An & in a value is encoded, as it would split the query.
		        if (ch == '&') {
		            encoded.append("%26");
		            continue;
		        // Encode space as "+" for legibility.
		        } else if (ch == ' ') {
		            encoded.append('+');
		            continue;
		        // Leave these alone!
		        } else if ((ch >= ',' && ch <= ';') ||
		            (ch >= 'A' && ch <= 'Z') ||
		            (ch >= 'a' && ch <= 'z') ||
		            (ch == '_') ||
		            (ch == '?')) {
		            encoded.append(ch);
		            continue;
		        }

		        // If got to here, it means we need to
		        // encode the special chars.
		        encoded.append('%');
		        
		        if (ch > 15) {
		            encoded.append(Integer.toHexString(ch));
		        } else {
		            encoded.append("0" + Integer.toHexString(ch));
				}	
		    }
	    } catch (Exception ex) {
	    	return(null);
	    }
                
	    return(encoded.toString());
	}
}
