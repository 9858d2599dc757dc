/*
 * Checks the main screen's jobs with the app offline. Each test starts MainActivity, types text
 * through enter and returns with back, then reads rows through list() and name(). The tests cover
 * the saved list and counters after a restart, Chinese entered by search or by a shared file, and
 * switching between the my and call lists. They also cover opening and long-press deleting
 * entries, the toolbar's other screens and the back press.
 */
package com.alvedor.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvedor.awlib.FSListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen's jobs, offline. */
public class MainScreenTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        offline();
        main = startMain();
    }

    private FSListView list() {
        return (FSListView) main.get().findViewById(R.id.charlistview);
    }

    /**
     * Row 1 holds the newest entry.
     */
    private String name(int row) {
        return list().getValueAt(row).getParameter("MYNAME");
    }

    @Test
    public void startShowsTheSavedListNewestFirst() {
        MainActivity a = main.get();
        // A fresh start shows no entries.
        assertEquals("Entries: 0", text(a, R.id.textView2));
        back(enter(main, "山水"), a);
        back(enter(main, "日月明"), a);

        // After destroying and restarting, the list is read back from the store, with 日月明, entered
        // last, on row 1.
        main.pause().stop().destroy();
        main = startMain();
        a = main.get();
        assertEquals(2, list().getItemCount());
        assertEquals("日月明", name(1));
        assertEquals("山水", name(2));
        assertEquals("Entries: 2", text(a, R.id.textView2));
        // Both counters come to 2 + 3 = 5 while every entry is on the my list.
        assertEquals("Characters: 5", text(a, R.id.textView4));
        assertEquals("Total: 5", text(a, R.id.textView1));
        // The my list shows b4 and hides b3; the call list shows b3 instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.b4).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.b3).getVisibility());
        assertTrue(a.findViewById(R.id.adView_bottom) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void enteredChineseMakesAnEntryAndOpensIt() {
        MainActivity a = main.get();
        // Letters and punctuation are dropped, so 我a爱,中文! becomes 我爱中文 with four characters.
        ActivityController<MyCharActivity> chars = enter(main, "我a爱,中文!");
        assertEquals("我爱中文", DataService.getDS().currEntry.getParameter("MYNAME"));
        assertEquals(4, DataService.getDS().myCharCache.size());
        back(chars, a);
        assertEquals("我爱中文", name(1));
        assertEquals("Characters: 4", text(a, R.id.textView4));
    }

    @Test
    public void textWithoutChineseOfflineOnlyAlerts() {
        // Offline, text with no Chinese can't be translated, so only an alert shows: no screen
        // starts and nothing is stored.
        main.newIntent(search("123"));
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_chinese), alert(main.get()));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(0, DataService.getDS().getEntryCount(1));
    }

    @Test
    public void sharedTextFileIsEntered() throws Exception {
        File f = File.createTempFile("share", ".txt");
        Files.write(f.toPath(), "天地人".getBytes(StandardCharsets.UTF_8));
        // A SEND intent with a file URI as its data has the file read as text and entered.
        Intent send = new Intent(Intent.ACTION_SEND).setDataAndType(Uri.fromFile(f), "text/plain");
        ActivityController<MainActivity> shared = Robolectric.buildActivity(MainActivity.class, send).setup();
        idle();
        assertEquals(MyCharActivity.class.getName(),
                shadowOf(shared.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("天地人", DataService.getDS().currEntry.getParameter("MYNAME"));

        // A VIEW intent for a file that does not exist ends in the "Failed to read file." toast.
        Intent bad = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("/no/such.txt")), "text/plain");
        Robolectric.buildActivity(MainActivity.class, bad).setup();
        idle();
        assertEquals("Failed to read file.", toast());
    }

    @Test
    public void toolbarSwitchesBetweenMyAndCallLists() {
        MainActivity a = main.get();
        back(enter(main, "人"), a);
        // b5 switches the screen to the call list: red header, call background, and b3 and b6 in
        // place of b5.
        a.findViewById(R.id.b5).performClick();
        idle();
        TextView header = (TextView) a.findViewById(R.id.mycharlistheader);
        assertEquals(a.getString(R.string.mycharlist_header_call), header.getText().toString());
        assertEquals(a.getResources().getColor(android.R.color.holo_red_dark), header.getCurrentTextColor());
        assertEquals(DataService.CALL_BG_COLOR, a.findViewById(R.id.mainlayer2).getBackground());
        // The call list starts empty, because the 人 entry stays on the my list.
        assertEquals(0, list().getItemCount());
        assertEquals("Entries: 0", text(a, R.id.textView2));
        assertEquals(View.GONE, a.findViewById(R.id.b5).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.b6).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.b3).getVisibility());

        back(enter(main, "口"), a);
        assertEquals("口", name(1));
        // One entry now sits on each list.
        assertEquals(2, DataService.getDS().getEntryCount(2) + DataService.getDS().getEntryCount(1));

        // b3 switches back, and the my list shows 人 again.
        a.findViewById(R.id.b3).performClick();
        idle();
        assertEquals(a.getString(R.string.mycharlist_header_my), header.getText().toString());
        assertEquals(DataService.MY_BG_COLOR, a.findViewById(R.id.mainlayer2).getBackground());
        assertEquals("人", name(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.b4).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.b6).getVisibility());
        assertTrue(DataService.MY_BG_COLOR instanceof ColorDrawable);
    }

    @Test
    public void tappingAnEntryOpensItsCharacters() {
        MainActivity a = main.get();
        back(enter(main, "大小"), a);
        back(enter(main, "上下左"), a);
        // Row 2 is the older entry, 大小, because the newest sits on row 1.
        list().performItemClick(null, 2, 1);
        idle();
        ActivityController<MyCharActivity> chars = open(a);
        assertEquals("大小", DataService.getDS().currEntry.getParameter("MYNAME"));
        assertEquals(2, DataService.getDS().myCharCache.size());
        assertEquals("Characters: 2", text(chars.get(), R.id.textView4));
    }

    @Test
    public void longPressDeletesAnEntry() {
        MainActivity a = main.get();
        back(enter(main, "大小"), a);
        back(enter(main, "上下左"), a);
        // A long press on row 1 deletes the newest entry, 上下左, with its three characters, leaving
        // a total of 2.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
        assertEquals(1, list().getItemCount());
        assertEquals("大小", name(1));
        assertEquals("Entries: 1", text(a, R.id.textView2));
        assertEquals("Total: 2", text(a, R.id.textView1));
    }

    @Test
    public void toolbarOpensReferenceTranslateAndSettings() {
        MainActivity a = main.get();
        // Buttons and screens are paired by index.
        int[] buttons = {R.id.b1, R.id.b7, R.id.b9};
        Class<?>[] screens = {ReferenceActivity.class, TranslateActivity.class, PrefSettings.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void firstBackPressAsksForASecond() {
        // A first back press only warns, and the activity keeps running.
        main.get().onBackPressed();
        assertEquals(main.get().getString(R.string.press_to_exit), toast());
        assertTrue(!main.get().isFinishing());
    }
}
