/*
 * Robolectric tests of how StartMain is reached and what it shows. It can be opened from a widget
 * tap, from a notification broadcast, from an explicit id, or from the widget's app button after
 * the statics are wiped as on a restart.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.widget.WidgetFixture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartMainTest extends WidgetFixture {

    /**
     * With no stored choice, the default test locale yields user language 2 and target language 1,
     * which these expectations rely on.
     */
    private void assertShows(StartMain main, int id) {
        assertEquals(sentence(id, 2), text(main.findViewById(R.id.user_text)));
        assertEquals(sentence(id, 1), text(main.findViewById(R.id.target_text)));
    }

    @Test
    public void sentenceTapFinishesOpenAppAndOpensThatSentence() {
        // Started first so that it sits in DTO.currentActivitis when the widget's sentence is
        // tapped.
        ActivityController<StartMain> open = Robolectric.buildActivity(StartMain.class).setup();
        addWidget();
        Intent started = tap(R.id.widget_textview);
        assertEquals(StartMain.class.getName(), started.getComponent().getClassName());
        assertEquals(savedId(), started.getIntExtra(StartMain.SENTENCE_ID_KEY, 0));
        assertTrue(open.get().isFinishing());
        open.destroy();
        assertFalse(DTO.currentActivitis.contains(open.get()));
    }

    @Test
    public void notificationOpensSentenceNotFromWidget() {
        // setPackage keeps the broadcast inside the app, and idling the main looper delivers it
        // before the started activity is read.
        app.sendBroadcast(new Intent("com.ralnelia.rightnow.ita.main.go_detail_noti")
                .setPackage(app.getPackageName()).putExtra(StartMain.SENTENCE_ID_KEY, 4));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartMain.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra(StartMain.SENTENCE_ID_KEY, 0));
        // The default here is true, so this assertion passes only if the extra is present and
        // false.
        assertFalse(started.getBooleanExtra("isFromWidget", true));
    }

    @Test
    public void startedWithIdShowsThatSentence() {
        Intent intent = new Intent(app, StartMain.class).putExtra(StartMain.SENTENCE_ID_KEY, 3);
        assertShows(Robolectric.buildActivity(StartMain.class, intent).setup().get(), 3);
    }

    @Test
    public void appButtonOpensWidgetsLastSentenceAfterRestart() {
        addWidget();
        // Refreshing until the saved id differs from 1 means the final check cannot pass through
        // the fallback alone.
        while (savedId() == 1) { // the first sentence is also what StartMain falls back to
            tap(R.id.refreshBtn);
        }
        Intent started = tap(R.id.button01);
        forgetStatics();
        assertShows(Robolectric.buildActivity(StartMain.class, started).setup().get(), savedId());
    }
}
