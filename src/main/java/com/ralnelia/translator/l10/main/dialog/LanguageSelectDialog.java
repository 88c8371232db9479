/*
 * A dialog whose construction copies a stored language choice from the lang_prefs preferences into
 * DTO.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralnelia.translator.l10.main.DTO;

public class LanguageSelectDialog extends Dialog {

    private static final String LANG_PREFERENCE_KEY = "lang_prefs";

    /** Restores the stored language choice, if any, into DTO. */
    public LanguageSelectDialog(Context context) {
        super(context);
        SharedPreferences prefs = context.getSharedPreferences(LANG_PREFERENCE_KEY,
                Context.MODE_PRIVATE);
        // Each current DTO value serves as the default, so a missing key leaves that code
        // unchanged, which is 0 on a fresh process.
        DTO.setUser_lang(prefs.getInt("user_lang", DTO.getUser_lang()));
        DTO.setOther_lang(prefs.getInt("other_lang", DTO.getOther_lang()));
    }
}
