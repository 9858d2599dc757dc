package com.alvedor.awlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library parts that the app's jobs rest on: dialogs, SQL, list rows and encryption. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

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
        SQLConnection sc = SQLBroker.getSQLBroker(RuntimeEnvironment.getApplication(), "libtest")
                .getSQLConnection(true);
        sc.performPreparedSQL("create table customer (custid text, name text, city text)", new Object[0]);
        sc.performPreparedSQL("insert into customer values (?, ?, ?)", new Object[]{"0002", "Ann Lee", "Paris"});
        sc.performPreparedSQL("insert into customer values (?, ?, ?)", new Object[]{"0003", "bob", "Rome"});
        sc.performPreparedSQL("select custid, name, city from customer where custid > ? order by custid",
                new String[]{"0001"});
        DataObjectCache rows = sc.fetchAllRows(new Customer());

        assertEquals(2, rows.size());
        Customer first = (Customer) rows.get(0);
        assertEquals("0002", first.getParameter("CUSTID"));
        assertEquals("Ann Lee", first.getParameter("NAME"));
        assertEquals("bob", ((Customer) rows.get(1)).getParameter("NAME"));
        assertNull(first.getParameter("ADDR1"));
        sc.closeConnection();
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
}
