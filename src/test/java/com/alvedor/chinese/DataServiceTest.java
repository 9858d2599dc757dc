/*
 * Exercises DataService directly, with no screen involved. Before each test a new service is built
 * on the Robolectric application while offline, set to MenuId 1 and checked with checkDb. The
 * tests then cover entry and character bookkeeping, the vertical cell order, record-key equality,
 * MyEncrypt round trips, TranslationParser and the text filters. The tests share only the ds
 * field.
 */
package com.alvedor.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
public class DataServiceTest extends AppTestBase {

    /**
     * The service under test, built again before every test.
     */
    private DataService ds;

    @Before
    public void setUp() {
        offline();
        ds = new DataService(RuntimeEnvironment.getApplication());
        // MenuId picks the type that new entries are filed under; the count test shows that types
        // 1 and 2 are counted apart.
        ds.MenuId = 1;
        // A service made later can read and write without this call, as
        // aServiceMadeOnResumeWorksWithoutCheckDb shows.
        ds.checkDb();
    }

    /**
     * Joins the CN_CHAR of every cached character in cache order. On the way it asserts that each
     * index equals its position, so a gap or duplicate left by a delete or insert fails here.
     */
    private String chars() {
        String s = "";
        for (int i = 0; i < ds.myCharCache.size(); i++) {
            CnChar c = (CnChar) ds.myCharCache.get(i);
            assertEquals(i, c.getIndex());
            s += c.getParameter("CN_CHAR");
        }
        return s;
    }

    @Test
    public void deleteAndInsertInTheMiddleRenumber() {
        assertTrue(ds.ReadInValidChar("甲乙丙丁".toCharArray()));
        // Drops 乙 from both the cache and the stored details, then rewrites the entry, leaving
        // 甲丙丁.
        ds.myCharCache.remove(1);
        ds.deleteDtlFromCache(1);
        ds.updateEntry();
        // Inserting at 2 into 甲丙丁 puts the new characters before 丁, and the non-Chinese x is
        // dropped, giving 甲丙戊己丁 with indexes 0 to 4.
        ds.InsertChars("x戊己", 2);
        assertEquals("甲丙戊己丁", chars());
        assertEquals("甲丙戊己丁", ds.currEntry.getParameter("MYNAME"));

        // Rereads from the database, so the renumbered order is shown to be stored and not only
        // cached.
        ds.readMyEntry();
        assertEquals("甲丙戊己丁", chars());
        assertEquals("甲丙戊己丁", ds.readEntry().nextObject().getParameter("MYNAME"));
    }

    @Test
    public void verticalOrderFillsColumnsFromTheRight() {
        // Read the results as a grid of 5 columns and 7 rows numbered row by row. Positions 0 to 6
        // run down the rightmost column (cells 4, 9, …, 34), 7 starts the next column left at cell
        // 3, and 34 ends at the bottom-left cell 30.
        assertEquals(4, ds.getOrientationIndex(0));
        assertEquals(34, ds.getOrientationIndex(6));
        assertEquals(3, ds.getOrientationIndex(7));
        assertEquals(30, ds.getOrientationIndex(34));
        // All 35 results must differ, so no two positions share a cell.
        Set<Integer> cells = new HashSet<>();
        for (int i = 0; i < 35; i++) {
            cells.add(ds.getOrientationIndex(i));
        }
        assertEquals(35, cells.size());
    }

    @Test
    public void countsFollowChangesPerTypeAndEntry() {
        ds.ReadInValidChar("一二".toCharArray());
        String first = ds.currEntry.getParameter("MYID");
        ds.MenuId = 2;
        ds.ReadInValidChar("三四五".toCharArray());
        // Each accepted call makes a new entry with its own id.
        assertFalse(first.equals(ds.currEntry.getParameter("MYID")));
        assertEquals(1, ds.getEntryCount(1));
        assertEquals(1, ds.getEntryCount(2, ds.currEntry.getParameter("MYID")));
        // The first entry is type 1, so asking type 2 with its id counts nothing.
        assertEquals(0, ds.getEntryCount(2, first));
        assertEquals(2, ds.getCharCount(1));
        assertEquals(3, ds.getCharCount(2, ds.currEntry.getParameter("MYID")));
        // The total spans both types: 2 + 3.
        assertEquals(5, ds.getTotalCharCount());

        // Deleting the entry also takes its three characters out of the total.
        assertTrue(ds.deleteEntry(ds.currEntry));
        assertEquals(0, ds.getEntryCount(2));
        assertEquals(2, ds.getTotalCharCount());
        // Input with no Chinese characters is refused and adds nothing.
        assertFalse(ds.ReadInValidChar("abc 123".toCharArray()));
        assertEquals(2, ds.getTotalCharCount());
    }

    @Test
    public void aServiceMadeOnResumeWorksWithoutCheckDb() {
        ds.ReadInValidChar("日".toCharArray());
        // With the database closed, the later service must open it by itself.
        ds.closedb();
        DataService later = new DataService(RuntimeEnvironment.getApplication());
        later.MenuId = 1;
        assertEquals(1, later.readEntry().size());
        assertEquals(1, later.getTotalCharCount());
        // The write lands in the store that the new service opened, as isCharExist and readChar
        // then show.
        later.updateChar(26085, "{}");
        assertTrue(later.isCharExist(26085));
        assertEquals("{}", later.readChar(26085));
    }

    @Test
    public void recordKeysKeepTheirPartsApart() {
        MyChar a = new MyChar();
        MyChar b = new MyChar();
        // Joined without a separator, both keys would read 1, 12, 3 and 11, 2, 3, that is 1123, so
        // equals must keep type, id and order apart.
        a.setParameter(a.MYTYPE, "1");
        a.setParameter(a.MYID, "12");
        b.setParameter(b.MYTYPE, "11");
        b.setParameter(b.MYID, "2");
        a.setParameter(a.ORDERNUM, "3");
        b.setParameter(b.ORDERNUM, "3");
        assertFalse(a.equals(b));
    }

    @Test
    public void encryptionRoundTripsAndParsersTakeMissingParts() throws Exception {
        // The string round trip uses a 24-character key, and the file round trip below uses a
        // shorter one.
        String key = "twenty-four-char-passkey";
        assertEquals("水火", new MyEncrypt(key).decryptString(new MyEncrypt(key).encryptString("水火")));

        File plain = File.createTempFile("plain", ".txt");
        File coded = File.createTempFile("coded", ".bin");
        File back = File.createTempFile("back", ".txt");
        Files.write(plain.toPath(), "水火 water fire".getBytes(StandardCharsets.UTF_8));
        // convertFile(true) writes the coded copy and convertFile(false) reads it back; mixed
        // Chinese and ASCII must survive as UTF-8.
        new MyEncrypt(plain.getPath(), coded.getPath(), "short").convertFile(true);
        new MyEncrypt(coded.getPath(), back.getPath(), "short").convertFile(false);
        assertEquals("水火 water fire", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

        // An empty nested array gives null rather than throwing.
        assertEquals(null, new TranslationParser("[[]]").GetTranslation2());
    }

    @Test
    public void textFilters() {
        // Punctuation such as -, ! and , is removed, while letters, digits, spaces and Chinese are
        // kept.
        assertEquals("ab 中文 12", ds.filterSpecial("a-b 中文! 1,2"));
        // The two escaped code points are accepted, but a space makes the check fail, and an empty
        // string is not accepted either.
        assertTrue(ds.areAllCNChar("中文\u3400\uF900"));
        assertFalse(ds.areAllCNChar("中 文"));
        assertFalse(ds.areAllCNChar(""));
    }
}
