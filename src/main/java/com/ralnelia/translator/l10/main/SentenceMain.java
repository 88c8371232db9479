/*
 * Fills the static SEARCH_LANG_CODES from a string-array resource; the array stays null until
 * setSEARCH_LANG_CODES has been called with a context.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;

import com.ralnelia.rightnow.ita.main.R;

public class SentenceMain {

    /** The language labels: code n is entry n - 1. */
    public static String[] SEARCH_LANG_CODES;

    public static void setSEARCH_LANG_CODES(Context context) {
        SEARCH_LANG_CODES = context.getResources().getStringArray(R.array.search_lang_codes);
    }
}
