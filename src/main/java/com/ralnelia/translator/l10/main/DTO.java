/*
 * Holds process-wide static state shared by the widget, the activities and the dialog: the user
 * and target language codes, a show-other-language flag, a lite-build flag that isIS_LITE_VERSION
 * always returns as false, and the list of open activities. Nothing here is persisted, so after a
 * process restart both codes read 0 until LanguageSelectDialog or TodaySentenceWidget.setLang
 * fills them again.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;

import java.util.ArrayList;

/** The app's shared state. A language code of 0 means "not set". */
public class DTO {

    /**
     * StartMain reads this code when it builds a DatabaseHelper, which turns it into the column
     * name langN.
     */
    private static int user_lang;
    private static int other_lang;
    private static boolean showMetheOtherLang;

    /** This package is the full build. */
    private static final boolean IS_LITE_VERSION = false;

    private static AppWidgetProvider provider;

    /** The app's open activities, finished before the widget opens a sentence. */
    public static ArrayList<Activity> currentActivitis = new ArrayList<Activity>();

    public static int getUser_lang() {
        return user_lang;
    }

    public static void setUser_lang(int user_lang) {
        DTO.user_lang = user_lang;
    }

    public static int getOther_lang() {
        return other_lang;
    }

    public static void setOther_lang(int other_lang) {
        DTO.other_lang = other_lang;
    }

    public static boolean isShowMetheOtherLang() {
        return showMetheOtherLang;
    }

    public static void setShowMetheOtherLang(boolean showMetheOtherLang) {
        DTO.showMetheOtherLang = showMetheOtherLang;
    }

    public static boolean isIS_LITE_VERSION() {
        return IS_LITE_VERSION;
    }

    public static void setProvider(AppWidgetProvider provider) {
        DTO.provider = provider;
    }
}
