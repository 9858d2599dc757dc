/*
 * Robolectric tests of MyCharActivity, each run offline on a fresh main screen. Entries are made
 * by searching from the main screen. callEntry first presses b5 so the entry goes to the call
 * list, shown as a table of CharView cells; enter alone gives the list view. Assertions read
 * cells, toasts and labels, plus the shared DataService state and database, to check what each
 * gesture saved.
 */
package com.alvedor.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alvedor.awlib.FSListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The characters screen's jobs, offline. */
public class CharScreenTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Each test starts offline on a fresh main screen.
        offline();
        main = startMain();
    }

    private MyCharActivity callEntry(String text) {
        // b5 switches the main screen to the call list before the search, so the entry is saved
        // with type 2.
        main.get().findViewById(R.id.b5).performClick();
        return enter(main, text).get();
    }

    /**
     * Table cells are the views up1, up2 and so on, looked up by resource name.
     */
    private static CharView cell(MyCharActivity a, int n) {
        return (CharView) a.findViewById(a.getResources().getIdentifier("up" + n, "id", a.getPackageName()));
    }

    private static String cellChar(MyCharActivity a, int n) {
        return cell(a, n).getChar().getParameter("CN_CHAR");
    }

    private static String name() {
        return DataService.getDS().currEntry.getParameter("MYNAME");
    }

    @Test
    public void callListShowsTheTableAndTheBigCell() {
        MyCharActivity a = callEntry("一二三");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tablelayer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listlayer).getVisibility());
        assertEquals("一", cellChar(a, 1));
        assertEquals("三", cellChar(a, 3));
        // Cells past the entry's characters hold an empty character.
        assertEquals("", cellChar(a, 4));

        View big = a.findViewById(R.id.bigviewlayer);
        // A first tap on a cell opens the big view with that character, and a second tap hides it;
        // loading the character again must repaint the view.
        tap(cell(a, 2));
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals("二", ((CharView) a.findViewById(R.id.char_bigview)).getChar().getParameter("CN_CHAR"));
        tap(cell(a, 2));
        assertEquals(View.INVISIBLE, big.getVisibility());
        CharView bigView = (CharView) a.findViewById(R.id.char_bigview);
        shadowOf(bigView).clearWasInvalidated();
        bigView.getChar().loadChar();
        assertTrue(shadowOf(bigView).wasInvalidated());
    }

    @Test
    public void b9FlipsTheTableOrderAndSavesIt() {
        MyCharActivity a = callEntry("一二三四五六七八");
        // A blank ORIEN is switched to vertical by b9.
        DataService.getDS().currEntry.setParameter("ORIEN", "");
        a.findViewById(R.id.b9).performClick();
        idle();
        assertEquals(a.getString(R.string.call_change_ver), toast());
        // Vertical order follows getOrientationIndex: character 0 goes to index 4, cell 5;
        // character 1 to index 9, cell 10; character 7 to index 3, cell 4. Cell 1 stays empty.
        assertEquals("一", cellChar(a, 5));
        assertEquals("二", cellChar(a, 10));
        assertEquals("八", cellChar(a, 4));
        assertEquals("", cellChar(a, 1));
        // The new orientation is saved, so the reread entry has ORIEN 2.
        assertEquals("2", DataService.getDS().readEntry().nextObject().getParameter("ORIEN"));

        a.findViewById(R.id.b9).performClick();
        assertEquals(a.getString(R.string.call_change_hor), toast());
        assertEquals("八", cellChar(a, 8));
    }

    @Test
    public void b9InListModeOpensTheSettings() {
        MyCharActivity a = enter(main, "一").get();
        a.findViewById(R.id.b9).performClick();
        assertEquals(PrefSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressesAppendInsertAndDelete() {
        MyCharActivity a = callEntry("一二三");
        // A long press on an empty cell asks for text under id 32 and appends it. On a filled cell
        // it asks under id 11: yes leads to input 12, which inserts before that cell, and no on id
        // 1 deletes the character.
        longPress(cell(a, 5));
        type(a, "32", "四五");
        assertEquals("一二三四五", name());
        assertEquals("五", cellChar(a, 5));

        longPress(cell(a, 2));
        answer(a, "11", true);
        type(a, "12", "十");
        assertEquals("一十二三四五", name());

        longPress(cell(a, 1));
        answer(a, "1", false);
        assertEquals("十二三四五", name());
        assertEquals("十", cellChar(a, 1));
        assertEquals("Characters: 5", text(a, R.id.textView4));

        DataService ds = DataService.getDS();
        // Rereading from the database checks that the edits were saved, not only shown.
        ds.readMyEntry();
        assertEquals(5, ds.myCharCache.size());
        assertEquals("十", ds.myCharCache.nextObject().getParameter("CN_CHAR"));
    }

    @Test
    public void deletingTheLastCharacterDeletesTheEntry() {
        MyCharActivity a = callEntry("一");
        longPress(cell(a, 1));
        answer(a, "1", false);
        // Removing the only character removes the entry and leaves no MYCHAR rows.
        assertEquals(0, DataService.getDS().getEntryCount(2));
        assertEquals(0, DataService.getDS().getTotalCharCount());
    }

    @Test
    public void searchAppendsToTheEntry() {
        ActivityController<MyCharActivity> c = enter(main, "火");
        // A search while this screen is open appends to the current entry.
        c.newIntent(search("山川"));
        idle();
        assertEquals("火山川", name());
        FSListView list = (FSListView) c.get().findViewById(R.id.charlistview);
        assertEquals(3, list.getItemCount());
        assertEquals("Characters: 3", text(c.get(), R.id.textView4));
    }

    @Test
    public void tappingARowOpensTheDetailScreen() {
        MyCharActivity a = enter(main, "木林").get();
        FSListView list = (FSListView) a.findViewById(R.id.charlistview);
        // Position 2 is the second character, index 1, since position 0 is the list's header.
        list.performItemClick(null, 2, 1);
        assertEquals(Tab_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("林", DataService.getDS().currChar.getParameter("CN_CHAR"));
        assertTrue(DataService.getDS().currChar.getIndex() == 1);
    }
}
