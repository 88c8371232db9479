/*
 * An activity that registers itself in DTO.currentActivitis for its lifetime and settles the
 * language codes. It then picks a sentence id and has DatabaseHelper copy that row's two texts
 * into TodaySentenceWidget's statics, which it puts on screen.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;

/** Shows one sentence in the user's and the target language. */
public class StartMain extends Activity {

    public static final String SENTENCE_ID_KEY = "com.ralnelia.translator.l10.main.sentenceId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_main);
        DTO.currentActivitis.add(this);

        // This must run before the helper is built, because the helper captures both language
        // codes in its constructor.
        TodaySentenceWidget.setLang(this);
        DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
        db.openDataBase();

        // The sentence id comes from the widget's tap, else from the widget's last sentence,
        // else the first sentence.
        int id = getIntent().getIntExtra(SENTENCE_ID_KEY,
                getSharedPreferences(TodaySentenceWidget.WIDGET_PREFERENCE_KEY, MODE_PRIVATE)
                        .getInt(TodaySentenceWidget.WIDGET_SENTENCE_ID_KEY, 0));
        // An explicit extra of 0 also lands here; getRandomID(0) reads offset 0, which is the row
        // with the lowest _id.
        if (id == 0) {
            id = db.getRandomID(0);
        }
        // This fills TodaySentenceWidget's user and target texts, so the views can read them after
        // the database is closed.
        db.getSentenceDetailForWidget(id);
        db.close();

        ((TextView) findViewById(R.id.user_text)).setText(TodaySentenceWidget.getUserText());
        ((TextView) findViewById(R.id.target_text)).setText(TodaySentenceWidget.getTargetText());
    }

    @Override
    protected void onDestroy() {
        // Removing itself keeps the list holding only live activities, which StartMainTest checks
        // after destroy.
        DTO.currentActivitis.remove(this);
        super.onDestroy();
    }
}
