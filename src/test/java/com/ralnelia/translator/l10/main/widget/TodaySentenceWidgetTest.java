/*
 * Robolectric tests of TodaySentenceWidget through its views. They cover the first update,
 * refresh, the language switch with and without the statics, drawing Thai into an image, how
 * languages are chosen, the refresh alarm's delay, and the position wrap in getRandomID. Each test
 * adds its own widget and compares what is shown with rows read straight from the database file.
 */
package com.ralnelia.translator.l10.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.StartMain;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class TodaySentenceWidgetTest extends WidgetFixture {

    /**
     * Returns the earliest pending alarm, which the refresh tests read as the widget's next
     * refresh.
     */
    private ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
    }

    @Test
    public void showsTodaysSentenceInUserLanguageAndSavesIt() {
        addWidget();
        int id = savedId();
        assertEquals(sentence(id, 2), text(widget(R.id.widget_textview)));
        assertEquals("Korean", text(widget(R.id.lang_change_btn)));
        // The target text is saved as well, so a language switch can still show it after the
        // statics are lost.
        assertEquals(sentence(id, 1), prefs(TodaySentenceWidget.WIDGET_PREFERENCE_KEY)
                .getString("widget_target_text", null));
        // Seconds until the alarm: with no stored setting the delay is 1800, and the window allows
        // for the time spent since scheduling plus truncation by the integer division.
        long inSeconds = (alarm().getTriggerAtMs() - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds > 1790 && inSeconds <= 1800);
        assertEquals(TodaySentenceWidget.REFRESH,
                shadowOf(alarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void refreshDrawsFromDatabase() {
        addWidget();
        // A stale static text proves that the refresh reads the database instead of reusing that
        // text.
        TodaySentenceWidget.setUserText("stale");
        tap(R.id.refreshBtn);
        assertEquals(sentence(savedId(), 2), text(widget(R.id.widget_textview)));
    }

    @Test
    public void languageSwitchShowsSameSentenceInOtherLanguageAndBack() {
        addWidget();
        int id = savedId();
        // The button names the language a tap switches to: Korean while language 2 is shown,
        // English while language 1 is shown.
        tap(R.id.lang_change_btn);
        assertEquals(sentence(id, 1), text(widget(R.id.widget_textview)));
        assertEquals("English", text(widget(R.id.lang_change_btn)));
        tap(R.id.lang_change_btn);
        assertEquals(sentence(id, 2), text(widget(R.id.widget_textview)));
        assertEquals(id, savedId());
    }

    @Test
    public void languageSwitchAfterRestartTakesTextsAndIdFromPrefs() {
        addWidget();
        int id = savedId();
        // Overwriting the saved target text shows that, once the statics are wiped, the switch
        // takes the text from preferences rather than from the database.
        prefs(TodaySentenceWidget.WIDGET_PREFERENCE_KEY).edit()
                .putString("widget_target_text", "saved target").commit();
        forgetStatics();
        tap(R.id.lang_change_btn);
        assertEquals("saved target", text(widget(R.id.widget_textview)));
        assertEquals(id, savedId());
        assertEquals(id, tap(R.id.widget_textview)
                .getIntExtra(StartMain.SENTENCE_ID_KEY, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xhdpi")
    public void thaiIsDrawnIntoTheImage() {
        // For language 8 the widget hides its text view and draws the sentence into the image view
        // instead; NATIVE graphics and xhdpi give a real bitmap at a fixed density.
        prefs("lang_prefs").edit().putInt("user_lang", 8).putInt("other_lang", 2).commit();
        addWidget();
        assertEquals(View.GONE, widget(R.id.widget_textview).getVisibility());
        assertEquals(View.VISIBLE, widget(R.id.widget_textview2).getVisibility());
        Bitmap image = ((BitmapDrawable) ((ImageView) widget(R.id.widget_textview2))
                .getDrawable()).getBitmap();
        assertNotNull(SentenceDetail.thaiFont);
        // The text is drawn once scaled, at widget_text_size's pixels: no wider than measured.
        Paint paint = new Paint();
        paint.setTypeface(SentenceDetail.thaiFont);
        paint.setTextSize(app.getResources().getDimension(R.dimen.widget_text_size));
        // Scans every column for a pixel whose red channel exceeds 200 to find the leftmost and
        // rightmost inked columns.
        int left = image.getWidth(), right = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (Color.red(image.getPixel(x, y)) > 200) {
                    left = Math.min(left, x);
                    right = x;
                }
            }
        }
        assertTrue(right > left && right - left <= paint.measureText(sentence(savedId(), 8)));
        assertEquals("English", text(widget(R.id.lang_change_btn)));
        // Switching to language 2 brings back the text view and hides the image.
        tap(R.id.lang_change_btn);
        assertEquals(View.VISIBLE, widget(R.id.widget_textview).getVisibility());
        assertEquals(View.GONE, widget(R.id.widget_textview2).getVisibility());
        assertEquals("Thai", text(widget(R.id.lang_change_btn)));
    }

    @Test
    public void storedChoiceElseLocalePicksLanguages() {
        // A stored choice wins over the locale: user 3 and target 5, with the button naming
        // Italian, the target.
        prefs("lang_prefs").edit().putInt("user_lang", 3).putInt("other_lang", 5).commit();
        addWidget();
        assertEquals(sentence(savedId(), 3), text(widget(R.id.widget_textview)));
        assertEquals("Italian", text(widget(R.id.lang_change_btn)));

        prefs("lang_prefs").edit().clear().commit();
        // Each row gives a locale, the expected user code and the expected target code; for
        // example ja gives 3 and 2, and fr gives 2 and 1.
        String[][] cases = { { "ko", "1", "2" }, { "ja", "3", "2" }, { "zh", "4", "2" },
                { "fr", "2", "1" } };
        for (String[] c : cases) {
            // Wiping the statics makes setLang decide again instead of keeping the previous row's
            // codes.
            forgetStatics();
            RuntimeEnvironment.setQualifiers(c[0]);
            TodaySentenceWidget.setLang(app);
            assertEquals(c[0], Integer.parseInt(c[1]), DTO.getUser_lang());
            assertEquals(c[0], Integer.parseInt(c[2]), DTO.getOther_lang());
        }
    }

    @Test
    public void refreshTimeFollowsSetting() {
        addWidget();
        // Each row gives a stored time_value and the delay in seconds it must schedule; an
        // unrecognized value falls back to 1800, and the check allows 10 seconds of slack.
        String[][] cases = { { "1", "300" }, { "2", "1800" }, { "3", "3600" }, { "4", "43200" },
                { "5", "86400" }, { "unknown", "1800" } };
        for (String[] c : cases) {
            prefs("refreshSettingsValue").edit().putString("time_value", c[0]).commit();
            tap(R.id.refreshBtn);
            long inSeconds = (alarm().getTriggerAtMs() - System.currentTimeMillis()) / 1000;
            assertEquals(c[0], Long.parseLong(c[1]), inSeconds, 10);
        }
    }

    @Test
    public void drawBeyondRowCountWrapsOntoRows() {
        DatabaseHelper db = new DatabaseHelper(app, 2, 1, false);
        db.openDataBase();
        // These hold when 5 and 4001 reduce to offsets 0 and 1 modulo the row count, as they do
        // with five rows, and when the two lowest _ids are 1 and 2.
        assertEquals(1, db.getRandomID(5));
        assertEquals(2, db.getRandomID(4001));
        db.close();
    }
}
