/*
 * Base class for the widget tests, run under Robolectric with LauncherShadow. It resets the app's
 * statics before each test and plays the launcher: it adds a TodaySentenceWidget with layout
 * main2, clicks its views and reads them back. Its helpers read preferences and the database file
 * directly, so tests can compare the widget against stored data without going through the app's
 * code.
 */
package com.ralnelia.translator.l10.main.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.DTO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The launcher's part: adds the widget, taps its views, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public abstract class WidgetFixture {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's AppWidgetManager shadow, which creates widgets and keeps the inflated view for
     * each id.
     */
    protected final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Set by addWidget; widget() and tap() act on this id, so addWidget must be called first.
     */
    protected int widgetId;

    /** The app's statics outlive a test here; each test starts as a new process would. */
    @Before
    public void forgetStatics() {
        // Zeroing both codes makes the next setLang or dialog compute them again, as after a
        // restart.
        DTO.setUser_lang(0);
        DTO.setOther_lang(0);
        DTO.setShowMetheOtherLang(false);
        DTO.currentActivitis.clear();
        TodaySentenceWidget.setUserText(null);
        TodaySentenceWidget.setTargetText(null);
        TodaySentenceWidget.set_id(0);
        TodaySentenceWidget.isToggle = false;
        TodaySentenceWidget.IS_SHOW_USER_LANG = false;
    }

    protected void addWidget() {
        widgetId = launcher.createWidget(TodaySentenceWidget.class, R.layout.main2);
    }

    /** Taps a view of the widget and returns the activity start it asked for, if any. */
    protected Intent tap(int viewId) {
        widget(viewId).performClick();
        // Runs what the click posted to the main looper, such as a broadcast, before looking for a
        // started activity; the result is null when the tap started none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    protected View widget(int viewId) {
        return launcher.getViewFor(widgetId).findViewById(viewId);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected int savedId() {
        // Returns 0 when the widget has not saved an id yet.
        return prefs(TodaySentenceWidget.WIDGET_PREFERENCE_KEY)
                .getInt(TodaySentenceWidget.WIDGET_SENTENCE_ID_KEY, 0);
    }

    /** A sentence's text in a language, read straight from the database file. */
    protected String sentence(int id, int lang) {
        // The file is opened read-only, so it must already exist; tests call this only after the
        // widget or StartMain has opened the helper.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath("sentences.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("SELECT lang" + lang + " FROM sentence WHERE _id = ?",
                        new String[] { String.valueOf(id) })) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
