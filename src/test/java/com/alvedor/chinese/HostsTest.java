/*
 * Drives the app's screens against a local HostServer that answers the character, sound and
 * translation requests, then checks what reaches the screen, the store and the media player. setUp
 * starts the server, gives every ShadowMediaPlayer fixed media info, records each player as it is
 * made and starts MainActivity; tearDown stops the server. Replies arrive asynchronously, so await
 * pumps the main looper until a condition holds. played() reads the data source of the last
 * started player by reflection. Several tests go offline or clear the dialect partway through to
 * reach the no-connection and not-supported toasts.
 */
package com.alvedor.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvedor.awlib.FSFragmentTab;
import com.alvedor.awlib.FSListView;

import hosts.HostServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The jobs that reach the character, sound and translator hosts. */
public class HostsTest extends AppTestBase {

    /**
     * Started before each test and stopped after it.
     */
    private HostServer server;
    private ActivityController<MainActivity> main;
    /**
     * Every player shadow made during a test, in creation order; only the last one is ever
     * inspected.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HostServer.start();
        // Each data source reports a 500 ms duration and a 1000 ms preparation delay, so a started
        // player prepares and finishes within idled looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 1000));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main = startMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper on until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, while each pass also advances the looper 100 ms of
        // simulated time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" instead of looping forever when a reply never comes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real 20 ms pause lets work on other threads make progress between looper
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * True once every cached character has non-empty JSON. An empty cache counts as loaded.
     */
    private static boolean loaded() {
        for (Object c : DataService.getDS().myCharCache) {
            if (((CnChar) c).getParameter("JSON") == null || ((CnChar) c).getParameter("JSON").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enters the text from the main screen, then waits until all of its characters' JSON has
     * arrived.
     */
    private ActivityController<MyCharActivity> loadedEntry(String text) {
        ActivityController<MyCharActivity> c = enter(main, text);
        await(HostsTest::loaded);
        return c;
    }

    /** The data source of the last player, once it has started. */
    private String played() {
        // Only the last player counts, so an earlier player that already started cannot satisfy
        // the wait.
        await(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        try {
            // DataSource keeps the string in a private field named dataSource, which is read here
            // by reflection.
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(players.get(players.size() - 1).getDataSource());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void swipe(View v, float dx, float dy) {
        // Sends down, move and up 20 ms apart, starting at (100, 100), so the gesture's direction
        // and length are dx and dy. The idle lets the view act on it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    /**
     * Opens the detail screen for a list row. List positions run one ahead of cache indexes, so
     * position row is passed with id row - 1.
     */
    private Tab_Activity detail(MyCharActivity chars, int row) {
        ((FSListView) chars.findViewById(R.id.charlistview)).performItemClick(null, row, row - 1);
        return (Tab_Activity) open(chars).get();
    }

    @Test
    public void englishIsTranslatedIntoAnEntry() {
        // English search text is translated, and its Chinese result, 水火, becomes the entry that
        // the character screen opens.
        main.newIntent(search("water fire"));
        idle();
        assertEquals("水火", DataService.getDS().currEntry.getParameter("MYNAME"));
        assertEquals(MyCharActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsFillInFromTheServerThenFromTheStore() {
        MyCharActivity a = loadedEntry("水马中").get();
        FSListView list = (FSListView) a.findViewById(R.id.charlistview);
        idle();
        // Child 2 is the row for 马, cache index 1, since list positions run one ahead of the
        // cache.
        View row = list.getChildAt(2);
        assertEquals("马", ((TextView) row.findViewById(R.id.char_sim)).getText().toString());
        assertEquals("馬", ((TextView) row.findViewById(R.id.char_tra)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.char_def)).getText().toString().startsWith("马 mǎ - horse"));
        // Cache index 2 is 中, which the server has no data for: it gets no simplified form and no
        // image, and it is not written to the store.
        CnChar unknown = (CnChar) DataService.getDS().myCharCache.get(2);
        assertEquals(null, unknown.getParameter("SIMPLIFIED"));
        assertEquals(false, unknown.hasImgResource());
        assertEquals(false, DataService.getDS().isCharExist(20013));

        // With the server stopped and the app offline, a new CnChar for 马 still gets its
        // traditional form and one oracle image, so both came from the store.
        server.stop();
        offline();
        CnChar again = new CnChar('马');
        assertEquals("馬", again.getParameter("TRADITIONAL"));
        assertEquals(1, again.getStyleCache(CnChar.CharStyle.ORACLE).size());
    }

    @Test
    public void b10SpeaksTheEntryName() {
        MyCharActivity a = loadedEntry("水").get();
        a.findViewById(R.id.b10).performClick();
        // Speech for the entry name goes to the translate host with language zh-CN and the name
        // URL-encoded.
        assertEquals("http://translate.example/speak?language=zh-CN&text=%E6%B0%B4", played());
        // Playback must end before the next click.
        await(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.END);

        // An empty dialect gives the not-supported toast. The dialect stays empty after going
        // offline, yet the toast is then about the connection, so the connection is checked first.
        DataService.getDS()._dialect = "";
        a.findViewById(R.id.b10).performClick();
        assertEquals(a.getString(R.string.dialect_not_supported), toast());
        offline();
        a.findViewById(R.id.b10).performClick();
        assertEquals(a.getString(R.string.no_internet_connection), toast());
    }

    @Test
    public void swipesChangeImageAndStyleAndAreSaved() {
        // b5 switches to the call list first, so this entry is filed under that type.
        main.get().findViewById(R.id.b5).performClick();
        MyCharActivity a = loadedEntry("水火").get();
        CharView cell = (CharView) a.findViewById(R.id.up1);
        assertEquals(CnChar.CharStyle.SEAL, cell.getChar().getCurrStyle());
        // A horizontal swipe steps to the next image, and a vertical swipe changes the style.
        swipe(cell, -200, 0);
        assertEquals(1, cell.getChar().getCurrSeq());
        swipe(cell, 0, -200);
        assertEquals(CnChar.CharStyle.BRONZE, cell.getChar().getCurrStyle());

        // Rereading from the store shows that the style was saved, with the saved image index at
        // 0.
        DataService.getDS().readMyEntry();
        CnChar saved = (CnChar) DataService.getDS().myCharCache.get(0);
        assertEquals(CnChar.CharStyle.BRONZE, saved.getCurrStyle());
        assertEquals(0, saved.getCurrSeq());

        CharView fire = (CharView) a.findViewById(R.id.up2);
        // 火 has no oracle images; forcing that style and drawing checks that draw copes with an
        // empty image list.
        assertEquals(0, fire.getChar().getStyleCache(CnChar.CharStyle.ORACLE).size());
        fire.getChar().setCurrStyle(CnChar.CharStyle.ORACLE);
        fire.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void detailShowsOnlyTheStylesItHas() {
        Tab_Activity t = detail(loadedEntry("火水").get(), 1);
        // 火 has only seal and bronze images, so those two tabs follow the hanzi tab and no others.
        assertEquals(3, t.fragments.size());
        assertTrue(t.fragments.get(1) instanceof Tab_seal);
        assertTrue(t.fragments.get(2) instanceof Tab_bronze);
        View hanzi = t.fragments.get(0).getView();
        assertEquals("火", ((TextView) hanzi.findViewById(R.id.txt_sim)).getText().toString());
        assertTrue(((TextView) hanzi.findViewById(R.id.char_def)).getText().toString().contains("火焰"));
        // Going back from the first character raises an alert instead of moving.
        hanzi.findViewById(R.id.char_prev).performClick();
        assertEquals("Begining", alert(t));
        dialogView(t, "fragment_doAlert", com.alvedor.awlib.R.id.btn_alert_dialog).performClick();
        idle();

        // Next moves the current character to 水, and a new detail screen built from that state has
        // four tabs.
        hanzi.findViewById(R.id.char_next).performClick();
        assertEquals("水", DataService.getDS().currChar.getParameter("CN_CHAR"));
        Tab_Activity water = Robolectric.setupActivity(Tab_Activity.class);
        idle();
        assertEquals(4, water.fragments.size());
        Fragment seal = water.fragments.get(1);
        water.mViewPager.setCurrentItem(1);
        idle();
        // The header counts the seal images, here 2.
        assertEquals("Seal: 2" + water.getString(R.string.more_on_pro),
                ((TextView) seal.getView().findViewById(R.id.mycharlistheader)).getText().toString());
        // Removing a tab detaches its fragment.
        water.RemoveTab((FSFragmentTab) seal);
        idle();
        assertTrue(seal.isDetached());
    }

    @Test
    public void definitionTapPlaysItsSound() throws Exception {
        Tab_Activity t = detail(loadedEntry("火").get(), 1);
        FSListView defs = (FSListView) t.fragments.get(0).getView().findViewById(R.id.charlistview);
        // Tapping the first definition row plays its pinyin sound from the sound host.
        defs.performItemClick(null, 1, 0);
        String url = played();
        await(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.END);
        String prefix = "http://sound.example/hanzi/WUJSSndBroker.php?JSPAGE=GetPinyinSound_Android&PINYIN=";
        assertTrue(url.startsWith(prefix));

        // Fetching the played URL directly shows that the host returns WAV data, by its content
        // type and its RIFF header.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("audio/wav", conn.getContentType());
        assertEquals("RIFF", new String(conn.getInputStream().readNBytes(4), StandardCharsets.US_ASCII));
        offline();
        // The same tap offline gives the no-connection toast.
        defs.performItemClick(null, 1, 0);
        assertEquals(t.getString(R.string.no_internet_connection), toast());
    }

    @Test
    public void translateScreenTranslatesSpeaksAndShares() throws Exception {
        enter(main, "水");
        main.get().findViewById(R.id.b7).performClick();
        TranslateActivity a = (TranslateActivity) open(main.get()).get();
        // The translate screen opens with the current entry as its source text.
        assertEquals("水", text(a, R.id.txtsrc_trans));
        ((Spinner) a.findViewById(R.id.langbtn_trans)).setSelection(3);
        idle();
        a.findViewById(R.id.btntrans_trans).performClick();
        assertEquals("eau", text(a, R.id.text_trans));

        a.findViewById(R.id.imbspeak_new).performClick();
        // Speaking the result uses fr-FR.
        assertEquals("http://translate.example/speak?language=fr-FR&text=eau", played());

        a.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the text sits in the wrapped intent's EXTRA_TEXT with lines
        // separated by CRLF.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("水\r\nTranslation into French\r\neau"));

        // A long press first saves the result to a HanziResult .txt file, then shares that file as
        // a stream.
        a.findViewById(R.id.share).performLongClick();
        assertTrue(toast().startsWith(a.getString(R.string.savefile_ok)));
        Uri saved = shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(saved.getPath().endsWith(".txt") && saved.getPath().contains("/HanziResult."));
        assertTrue(new String(Files.readAllBytes(new File(saved.getPath()).toPath()), StandardCharsets.UTF_8).contains("eau"));

        // A new translate screen starts on position 3 again, so the language choice is remembered.
        TranslateActivity next = Robolectric.setupActivity(TranslateActivity.class);
        assertEquals(3, ((Spinner) next.findViewById(R.id.langbtn_trans)).getSelectedItemPosition());
        ((Spinner) a.findViewById(R.id.langbtn_trans)).setSelection(6);
        idle();
        a.findViewById(R.id.btntrans_trans).performClick();
        assertEquals("aqua", text(a, R.id.text_trans));
        a.findViewById(R.id.imbspeak_new).performClick();
        assertEquals(a.getString(R.string.dialect_not_supported), toast());
    }
}
