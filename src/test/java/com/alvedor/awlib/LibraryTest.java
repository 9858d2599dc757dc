/*
 * Robolectric tests of the awlib behaviour the app relies on; each test builds its own activity,
 * database or objects. The dialog tests show FSUtilities dialogs on the test activity, then use
 * shown to idle the main looper and find the dialog fragment by tag before clicking its buttons or
 * reading its labels. The SQL test runs prepared statements against a fresh named database under a
 * Turkish default locale. The remaining tests check list and spinner indexing, agreement of
 * resource ids with the app, cipher round trips, object helpers, utility formatting, conditions
 * and tab fragments.
 */
package com.alvedor.awlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The library parts that the app's jobs rest on: dialogs, SQL, list rows and encryption. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** A node of a small tree, walked by ObjectProcessor routines. */
    public static class Node {
        private final String name;
        private final Node[] kids;

        /**
         * Leaves are built by passing no kids, which gives an empty array.
         */
        Node(String name, Node... kids) {
            this.name = name;
            this.kids = kids;
        }

        public String name() {
            return name;
        }

        public Node[] kids() {
            return kids;
        }
    }

    /**
     * Idles the main looper so the fragment transaction that shows a dialog has run, then finds
     * the dialog by tag: the dialog id as text, or fragment_doAlert for alerts. A missing tag
     * gives a NullPointerException.
     */
    private static Dialog shown(test_MainActivity act, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void dialogsDeliverTheirIdAndAnswer() {
        test_MainActivity act = Robolectric.setupActivity(test_MainActivity.class);
        final List<DialogEvent> got = new ArrayList<>();
        FSDialogListener listener = new FSDialogListener() {
            @Override
            public void dialogDismissed(DialogEvent e) {
                got.add(e);
            }
        };

        FSUtilities.doConfirmation(act, 71, "title", "sure?", listener);
        shown(act, "71").findViewById(R.id.btn_no_confirm_dialog).performClick();
        FSUtilities.doConfirmation(act, 81, "title", "sure?", listener);
        shown(act, "81").findViewById(R.id.btn_yes_confirm_dialog).performClick();
        FSUtilities.doInput(act, 32, "title", "enter", "", false, listener);
        Dialog input = shown(act, "32");
        ((EditText) input.findViewById(R.id.txt_edit_dialog)).setText("水火");
        input.findViewById(R.id.btn_ok_edit_dialog).performClick();
        FSUtilities.doInput(act, 42, "title", "enter", "x", false, listener);
        shown(act, "42").findViewById(R.id.btn_cancel_edit_dialog).performClick();

        assertEquals(3, got.size());
        assertEquals(71, got.get(0).id);
        assertEquals(false, got.get(0).getSource());
        assertEquals(81, got.get(1).id);
        assertEquals(true, got.get(1).getSource());
        assertEquals(32, got.get(2).id);
        assertEquals("水火", got.get(2).getSource());
    }

    @Test
    public void dialogsComeBackWhenTheScreenIsMadeAgain() {
        ActivityController<test_MainActivity> c = Robolectric.buildActivity(test_MainActivity.class).setup();
        FSUtilities.doAlert(c.get(), "title", "saved");
        FSUtilities.doConfirmation(c.get(), 71, "title", "sure?", null);
        FSUtilities.doInput(c.get(), 32, "title", "enter", "x", false, null);
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        assertEquals("saved", ((TextView) shown(c.get(), "fragment_doAlert").findViewById(R.id.lbl_alert_dialog)).getText().toString());
        assertEquals("sure?", ((TextView) shown(c.get(), "71").findViewById(R.id.lbl_confirm_dialog)).getText().toString());
        assertEquals("enter", ((TextView) shown(c.get(), "32").findViewById(R.id.lbl_edit_dialog)).getText().toString());
    }

    @Test
    public void testScreenInputReachesItsAlert() {
        test_MainActivity act = Robolectric.setupActivity(test_MainActivity.class);
        act.findViewById(R.id.myButton2).performClick();
        Dialog input = shown(act, "2");
        input.findViewById(R.id.btn_ok_edit_dialog).performClick();
        TextView alert = shown(act, "fragment_doAlert").findViewById(R.id.lbl_alert_dialog);
        assertEquals("Text enter is: test", alert.getText().toString());
    }

    @Test
    public void preparedStatementsFillObjectsByUpperCaseColumns() throws Exception {
        Locale.setDefault(new Locale("tr", "TR"));
        SQLConnection sc = SQLBroker.getSQLBroker(RuntimeEnvironment.getApplication(), "libtest")
                .getSQLConnection(true);
        sc.performSQL("create table customer (custid text, name text, city text)");
        sc.performPreparedSQL("insert into customer values (?, ?, ?)", new Object[]{"0002", "Ann Lee", "Paris"});
        sc.performPreparedSQL("insert into customer values (?, ?, ?)", new Object[]{"0003", "bob", "Rome"});
        // The parameter is compared as text: "0002" and "0003" are both greater than "0001", so
        // both rows come back in custid order.
        sc.performPreparedSQL("select custid, name, city from customer where custid > ? order by custid",
                new String[]{"0001"});
        DataObjectCache rows = sc.fetchAllRows(new Customer());

        assertEquals(2, rows.size());
        Customer first = (Customer) rows.get(0);
        assertEquals("0002", first.getParameter("CUSTID"));
        assertEquals("Ann Lee", first.getParameter("NAME"));
        assertEquals("bob", ((Customer) rows.get(1)).getParameter("NAME"));
        // A Customer field that is not in the select list stays null.
        assertNull(first.getParameter("ADDR1"));
        sc.closeConnection();
        Locale.setDefault(Locale.US);
    }

    @Test
    public void listRowsSitPastTheHeader() {
        test_MainActivity act = Robolectric.setupActivity(test_MainActivity.class);
        DataObjectCache cache = new DataObjectCache();
        cache.add(new Customer("1", "a", "", "", "", ""));
        cache.add(new Customer("2", "b", "", "", "", ""));
        cache.add(new Customer("3", "c", "", "", "", ""));
        FSListView lv = new FSListView(act);
        lv.addHeaderView(new TextView(act));
        lv.setAdapter(new FSCustomerListAdapter(act, R.layout.test_custlistview_item, cache));

        assertNull(lv.getValueAt(0));
        assertEquals("a", lv.getValueAt(1).getParameter("NAME"));
        lv.deleteObject(2);
        assertEquals(2, cache.size());
        assertEquals("c", lv.getValueAt(2).getParameter("NAME"));
        lv.deleteObject(3);
        assertEquals(2, cache.size());
    }

    @Test
    public void pinnedIdsHoldInTheAppR() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            Class<?> app = Class.forName("com.alvedor.chinese.R$" + type.getSimpleName());
            for (java.lang.reflect.Field f : type.getFields()) {
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), app.getField(f.getName()).getInt(null));
            }
        }
    }

    @Test
    public void hexCipherDecryptsBack() throws Exception {
        FSEncrypt enc = new FSEncrypt("sixteen-char-key");
        String hex = enc.encryptHexPHP("com.alvedor.chinese|20013");
        assertTrue(hex.matches("[0-9A-F]+") && hex.length() % 32 == 0);
        String b64 = android.util.Base64.encodeToString(FSUtilities.hexToBytes(hex), android.util.Base64.DEFAULT);
        assertEquals("com.alvedor.chinese|20013", new FSEncrypt("sixteen-char-key").decryptPHP(b64).trim());
        assertEquals("20013", new FSEncrypt("short").decryptPHP(
                android.util.Base64.encodeToString(FSUtilities.hexToBytes(new FSEncrypt("short").encryptHexPHP("20013")),
                        android.util.Base64.DEFAULT)).trim());
    }

    @Test
    public void dataObjectsCopyConcatSerializeAndReportServerFailures() throws Exception {
        assertTrue(new DataObject().getDataObject() != null);
        assertTrue(Arrays.equals(new int[]{1, 2, 3},
                (int[]) new DataObject().CatArray(new int[]{1, 2}, new int[]{3})));

        Node tree = new Node("root", new Node("a", new Node("a1"), new Node("a2")), new Node("b", new Node("b1")));
        // The test expects each routine step to be applied to every result of the previous step:
        // root gives a and b, their kids give a1, a2 and b1, and name turns those into strings.
        Vector<String> routine = new Vector<>(Arrays.asList("kids", "kids", "name"));
        assertEquals(new Vector<>(Arrays.asList("a1", "a2", "b1")), new ObjectProcessor().execute(tree, routine));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Customer must survive Java serialization with its fields intact and still accept a
        // subscriber afterwards.
        new ObjectOutputStream(bytes).writeObject(new Customer("1", "a", "", "", "", ""));
        Customer back = (Customer) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        back.addSubscriber(new Customer());
        assertEquals("a", back.getParameter("NAME"));

        try {
            // server_Add on a Customer must raise FSException; the AssertionError is outside the
            // catch, so reaching it fails the test.
            back.server_Add();
            throw new AssertionError("no FSException");
        } catch (FSException expected) {
        }
    }

    @Test
    public void spinnerEditsItsCache() {
        test_MainActivity act = Robolectric.setupActivity(test_MainActivity.class);
        FSSpinner spinner = new FSSpinner(act);
        spinner.addObject(new Customer());
        DataObjectCache cache = new DataObjectCache();
        cache.add(new Customer("1", null, "", "", "", ""));
        cache.add(new Customer("2", "b", "", "", "", ""));
        spinner.setDataObjectCache(cache);
        spinner.setFindObjectField("NAME");
        assertEquals(1, spinner.findObjectIndex("b"));

        DataObjectCache items = new DataObjectCache();
        items.add(null);
        FSSpinnerListAdapter adapter = new FSSpinnerListAdapter(act, android.R.layout.simple_spinner_item, items);
        assertEquals("", ((TextView) adapter.getView(0, null, null).findViewById(android.R.id.text1)).getText().toString());

        spinner.removeAllItems();
        assertEquals(0, spinner.getItemCount());
    }

    @Test
    public void utilitiesCompareDatesSortReplaceAndFormat() {
        // Dates three days either side of now check dateBefore and dateAfter against the current
        // time.
        long day = 24L * 3600 * 1000;
        assertTrue(FSUtilities.dateBefore(new Date(System.currentTimeMillis() - 3 * day)));
        assertTrue(FSUtilities.dateAfter(new Date(System.currentTimeMillis() + 3 * day)));

        DataObjectCache words = new DataObjectCache();
        words.add("pear");
        words.add("apple");
        // With no field given, plain strings are sorted ascending, so apple comes before pear.
        FSUtilities.sortCache(words, null, true);
        assertEquals("apple", words.get(0));

        Vector<String> tokens = new Vector<>(Arrays.asList("T1", "T2"));
        // Each [#token text] whose token is in the list is replaced by its text.
        assertEquals("a x b y c", FSStringUtilities.replaceTokens("a [#T1 x] b [#T2 y] c", tokens));

        // Text that is not a date formats as an empty string.
        assertEquals("", new FSFormat(FSFormat.DATE).getOutputString("no date"));
    }

    @Test
    public void conditionsCompareNumbersByValueAndFailOnErrors() {
        FSCondition c = new FSCondition();
        c.setConditions(new String[]{"10"});
        c.setComparisons(new String[]{">"});
        c.setValues(new String[]{"9"});
        assertTrue(c.testConditions());
        c.setValues(new String[]{null});
        assertEquals(false, c.testConditions());
    }

    @Test
    public void tabPagesFollowRemovedAndNewTabs() {
        test_TabActivity act = Robolectric.setupActivity(test_TabActivity.class);
        Fragment header = act.fragments.get(0);
        Fragment detail = act.fragments.get(1);
        act.RemoveTab((FSFragmentTab) header);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(header.isDetached());
        assertTrue(detail.getView() != null && !detail.isDetached());

        act.RemoveTabs();
        test_OrderHdrTab fresh = new test_OrderHdrTab();
        act.addTab(fresh, R.layout.fs_tab_layout_horizontal);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fresh.isAdded());
        assertTrue(detail.isDetached());
    }
}
