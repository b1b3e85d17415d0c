/*
 * Reads a UTF-8 classpath resource one character at a time. The first line is a record count
 * passed to setRowCount, and each later line is a trimmed record passed to onRecord with its index
 * and starting character offset. Subclasses supply the two callbacks and can break a record apart
 * with splitFields, which keeps quoted commas and turns backslash-n pairs into newlines. Errors
 * are printed rather than thrown, and the stream is closed in finally.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class TextResourceLoader {
  private String resourceName = "";

  public abstract void setRowCount(int rowCount);
  public abstract void onRecord(int index, String line, int offset);

  public TextResourceLoader(String resourceName) {
    this.resourceName = resourceName;
  }

  public final void load() {
    InputStream inputStream = null;
    StringBuffer line             = new StringBuffer();
    boolean      lineStarted      = false;
    int          lineOffset       = 0;    
    int          streamOffset     = 0;
    int          recordIndex      = 0;
    int          recordCount      = 0;
    int          c                = -1;
    try {
      if ((inputStream = this.getClass().getResourceAsStream(this.resourceName)) != null) {
        InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
        while ((c = reader.read()) != -1) { // not end of input
          streamOffset++;
          if (c == '\n') { // end of line reached
            if (lineStarted == false) { // start of text resource header: <record count>
              lineStarted = true;
              try {
                // A header that is not an integer is ignored, so recordCount stays 0 and
                // setRowCount(0) is still called.
                recordCount = Integer.parseInt(line.toString().trim());
              } catch (Exception e) {
              }
              setRowCount(recordCount);
              line.delete(0, line.length());
              // Offsets count characters read, not bytes: after a header "12" and its newline, the
              // first record starts at offset 3.
              lineOffset = streamOffset;
            } else {
              // A blank line still arrives here as an empty record and advances recordIndex.
              onRecord(recordIndex, line.toString().trim(), lineOffset);
              line.delete(0, line.length());
              recordIndex++;
              lineOffset = streamOffset;
            }
          } else {
            line.append((char)c);
          }
        }
        // A final line with no newline is delivered unless it is blank; input with no newline at
        // all delivers nothing, not even setRowCount.
        if (lineStarted && line.toString().trim().length() > 0) { // last record without a newline
          onRecord(recordIndex, line.toString().trim(), lineOffset);
        }
      }
    } catch (Exception e) {
      System.out.println("Unable to load text resource: " + this.resourceName);
      System.out.println(e.toString());
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (Exception e) {
      }
    }
    System.gc(); // not guaranteed to do anything....
  }

  /**
   * Unquoted commas end a field, so a record may hold at most numberOfFields-1 of them; unused
   * slots stay null. Example: a,"b,c",d with 3 gives a, then b,c, then d.
   */
  public final String[] splitFields(String record, int numberOfFields) {
    String[] fields = new String[numberOfFields];
    StringBuffer fieldBuffer = new StringBuffer();
    char c = 0;
    int fieldCount = 0;
    int embeddedStringsFound = 0;
    boolean inString = false;

    for (int i=0; i<record.length(); i++) {
      if ((c = record.charAt(i)) == '\"') {
        if (inString == true) {
          if (embeddedStringsFound == 0) {
            // A closing quote before any quoted characters were seen yields a literal quote
            fieldBuffer.append('\"');
          }
          inString = false;
        } else {
          inString = true;
        }
      } else if (inString == false && c == ',') {
        fields[fieldCount++] = this.unescapeNewlines(fieldBuffer.toString());
        fieldBuffer.delete(0, fieldBuffer.length());
        // The counter is reset for each field, so an empty quoted pair in a later field still
        // yields a quote.
        embeddedStringsFound = 0;
      } else {
        fieldBuffer.append(c);
        if (inString) {
          embeddedStringsFound++;
        }
      }
    }
    fields[fieldCount] = this.unescapeNewlines(fieldBuffer.toString());
    return fields;
  }

  private String unescapeNewlines(String str) {
    String searchFor = "\\n";
    String replaceWith = "\n";
    StringBuffer buffer = new StringBuffer("");
    String source = str;
    int offset = -1;
    while (source.length() > 0) {
      if ((offset = source.indexOf(searchFor)) == -1) { // avoid endless loop
        buffer.append(source);
        break;
      }
      buffer.append(source.substring(0, offset));
      buffer.append(replaceWith);
      // Skips past the two-character backslash-n, so a literal a\nb becomes a, newline, b.
      source = source.substring(offset+searchFor.length());
    }
    return buffer.toString();
  }
}
