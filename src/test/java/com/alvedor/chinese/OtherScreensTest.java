/*
 * Covers the reference screen's list and download links, the translate screen with no DataService,
 * and the settings screen. The settings test changes preferences, closes the screen, and then
 * checks that the main screen and a new entry pick up the values.
 */
package com.alvedor.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.alvedor.awlib.FSListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The reference and settings screens. */
public class OtherScreensTest extends AppTestBase {

    @Test
    public void referenceListOpensDownloadLinks() {
        startMain();
        ReferenceActivity a = Robolectric.setupActivity(ReferenceActivity.class);
        FSListView list = (FSListView) a.findViewById(R.id.charlistview);
        // The list holds 11 items, and the version line is filled in.
        assertEquals(11, list.getItemCount());
        assertEquals("Version 1.0 (1)", text(a, R.id.textView2));

        // Row 10 is a download item: it toasts the app's name and starts a VIEW intent for its
        // download link.
        list.performItemClick(null, 10, 9);
        assertEquals("Solitaire Smart/智能美女接龍", toast());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.download.example/android/Sol-release.apk", view.getDataString());

        // Row 2 starts nothing.
        list.performItemClick(null, 2, 1);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void translateScreenWithoutDataCloses() throws Exception {
        // Clears the static DataService by reflection, so the translate screen finds none and
        // finishes while being created.
        java.lang.reflect.Field ds = DataService.class.getDeclaredField("ds");
        ds.setAccessible(true);
        ds.set(null, null);
        assertTrue(Robolectric.buildActivity(TranslateActivity.class).create().get().isFinishing());
    }

    @Test
    public void settingsTakeEffectAndExitCloses() {
        offline();
        ActivityController<PrefSettings> c = Robolectric.buildActivity(PrefSettings.class).setup();
        idle();
        PrefSettings a = c.get();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) f.findPreference(a.getString(R.string.pref_scrnorientation_key))).setValue("2");
        ((ListPreference) f.findPreference(a.getString(R.string.pref_textorientation_key))).setValue("2");
        ((ListPreference) f.findPreference(a.getString(R.string.pref_dialect_key))).setValue("");

        // Item 4 of the preference screen closes it.
        f.getPreferenceScreen().onItemClick(null, null, 4, 0);
        assertTrue(a.isFinishing());

        MainActivity main = startMain().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals("", DataService.getDS()._dialect);
        enter(startMain(), "一二");
        assertEquals("2", DataService.getDS().currEntry.getParameter("ORIEN"));

        // PrefSetting also closes on item 4.
        PrefSetting old = Robolectric.setupActivity(PrefSetting.class);
        old.getPreferenceScreen().onItemClick(null, null, 4, 0);
        assertTrue(old.isFinishing());
    }
}
