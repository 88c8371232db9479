/*
 * Loads the Thai typeface from the app's assets once per process and keeps it in a static; later
 * calls reuse it and ignore their context.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.graphics.Typeface;

public class SentenceDetail {

    /** The font that Thai (language 8) is drawn with. */
    public static Typeface thaiFont;

    public static void getFont(Context context) {
        if (thaiFont == null) {
            thaiFont = Typeface.createFromAsset(context.getAssets(), "fonts/Garuda.ttf");
        }
    }
}
