/*
 * Loads small CSV resources through a TextResourceLoader subclass that records the count from the
 * first line and each record's fields and offset, then checks how the format is parsed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The table format every data file uses: a count line, then one record a line. */
public class TextResourceLoaderTest {
    /**
     * onRecord asserts that indexes arrive in order, starting at 0.
     */
    static class Records extends TextResourceLoader {
        int count = -1;
        List<String[]> rows = new ArrayList<String[]>();
        List<Integer> offsets = new ArrayList<Integer>();

        Records(String name) {
            super(name);
        }

        public void setRowCount(int rowCount) {
            count = rowCount;
        }

        public void onRecord(int index, String line, int offset) {
            assertEquals(rows.size(), index);
            // Asks for four fields; missing trailing ones come back null, as the unterminated file
            // shows.
            rows.add(splitFields(line, 4));
            offsets.add(offset);
        }
    }

    @Test
    public void countLineThenRecordsUpToTheLastLine() {
        Records records = new Records("/records.csv");
        records.load();
        assertEquals(3, records.count);
        assertEquals(3, records.rows.size());
        assertArrayEquals(new String[] {"1", "plain", "two words", "x"}, records.rows.get(0));
        assertArrayEquals(new String[] {"3", "last", "end", "z"}, records.rows.get(2));
    }

    @Test
    public void quotesGroupCommasAndBackslashNBreaksTheLine() {
        Records records = new Records("/records.csv");
        records.load();
        assertArrayEquals(new String[] {"2", "a, quoted", "line\none", "y"}, records.rows.get(1));
    }

    @Test
    public void eachRecordsOffsetIsWhereItsLineStarts() {
        Records records = new Records("/records.csv");
        records.load();
        // Offsets count from the start of the file, so the first record begins at 2, just past the
        // count line and its newline.
        assertEquals(Arrays.asList(2, 22, 50), records.offsets);
    }

    @Test
    public void utf8TextAndALastRecordWithoutNewline() {
        Records records = new Records("/unterminated.csv");
        records.load();
        assertEquals(2, records.rows.size());
        assertEquals("Cr\u00e8me de cassis", records.rows.get(0)[1]);
        // The last line has no newline yet is still read, and its two missing fields are null.
        assertArrayEquals(new String[] {"2", "last", null, null}, records.rows.get(1));
    }
}
