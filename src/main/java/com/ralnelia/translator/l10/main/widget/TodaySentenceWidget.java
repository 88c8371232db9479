/*
 * Runs a home-screen widget that shows one sentence from the app database in either the user
 * language or the other language, with buttons that refresh it, swap the shown language, open
 * StartMain, or open the sentence's detail. onUpdate picks a sentence, unless a language swap is
 * in progress, and falls back to the copies in the widget_prefs preferences when the static fields
 * are empty. It saves the values back, draws the chosen text, and attaches click intents that
 * broadcast back to this same class. onReceive turns those broadcasts into changes of the static
 * flags and of DTO, then calls onUpdate again or starts StartMain. Each onUpdate also arms a
 * one-shot alarm that sends the refresh broadcast after the interval from getRefreshTime.
 */
package com.ralnelia.translator.l10.main.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.SentenceMain;
import com.ralnelia.translator.l10.main.StartMain;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;

import java.util.Calendar;

public class TodaySentenceWidget extends AppWidgetProvider {

    /**
     * Action of the sentence-text click; onReceive reuses that intent, with its sentence id extra,
     * to start StartMain.
     */
    public static final String GO_DETAIL = "com.ralnelia.rightnow.ita.main.go_detail";
    /**
     * Action of both the refresh button and the alarm; onReceive clears both flags, so onUpdate
     * picks a new sentence.
     */
    public static final String REFRESH = "com.ralnelia.rightnow.ita.main.widgetRefresh";
    /**
     * Action of the language button; onReceive flips the display flags and sets isToggle, so the
     * same sentence is kept.
     */
    public static final String TRANS = "com.ralnelia.rightnow.ita.main.langTrans";
    /**
     * Opened only when onUpdate picks a new sentence, and closed again at the end of that same
     * call.
     */
    private DatabaseHelper db;

    /**
     * Static, so the value outlives this provider object; it is lost with the process, which is
     * why onUpdate falls back to widget_prefs.
     */
    private static int _id;

    /**
     * Written only through the static setters; null makes onUpdate use the text saved in
     * widget_prefs.
     */
    private static String userText;
    private static String targetText;
    private static final String WIDGET_USER_TEXT_KEY = "widget_user_text";
    private static final String WIDGET_TARGET_TEXT_KEY = "widget_target_text";
    public static final String WIDGET_SENTENCE_ID_KEY = "widget_sentence_id";
    public static final String WIDGET_PREFERENCE_KEY = "widget_prefs";
    /**
     * Extra name under which the refresh intent carries isToggle; onReceive reads it before it
     * checks the action.
     */
    private static final String ISTOGGLE_KEY = "isToggle";

    /**
     * Texts actually drawn by the current onUpdate call, after the in-memory or saved fallback.
     */
    private String user_sentence;
    private String other_sentence;

    /**
     * Set at the start of onUpdate and used for the database and the refresh time within that
     * call.
     */
    private Context mContext;
    /**
     * True while a language swap is drawn: onUpdate then skips picking and reuses the stored
     * sentence.
     */
    public static boolean isToggle = false;
    /**
     * Flipped on each TRANS broadcast and cleared on REFRESH; it travels on the language intent as
     * an extra so the next tap can flip it.
     */
    public static boolean IS_SHOW_USER_LANG = false;

    /**
     * Redraws every instance of this widget at once through its ComponentName; the appWidgetIds
     * argument is not read. The views are pushed twice: once as a placeholder and once in final
     * form.
     */
    @Override
    public void onUpdate(Context _context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = _context;

        RemoteViews views = new RemoteViews(_context.getPackageName(), R.layout.main2);

        views.setTextViewText(R.id.widget_textview, "Loading...");
        views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(_context, "Loading...") );
        
        // Language codes must be nonzero before they are used to open the database and to index
        // SEARCH_LANG_CODES below.
        setLang(_context);

        SharedPreferences widget_prefs = _context.getSharedPreferences(WIDGET_PREFERENCE_KEY, Context.MODE_PRIVATE);

        ComponentName thisWidget = new ComponentName(_context, TodaySentenceWidget.class);
        // Push the placeholder now, so the widget shows Loading while the database is opened and
        // queried.
        appWidgetManager.updateAppWidget(thisWidget, views);

        Intent intentUpdate = new Intent(_context, TodaySentenceWidget.class);
        intentUpdate.setAction(REFRESH);

        Intent intentTrans = new Intent(_context, TodaySentenceWidget.class);
        intentTrans.setAction(TRANS);

        // Records whether this call opened db, so only that call closes it.
        boolean isClosable = false;
        if (!isToggle) {
            db = new DatabaseHelper(mContext, DTO.getUser_lang(),
                    DTO.getOther_lang(), false);
            db.openDataBase();

            // RANDOM 하게 문장을 가져옴
            getSentenceData();

            isClosable = true;

        }

        // Set random sentence id; once the statics are gone, it comes back from widget_prefs
        int sentenceId = get_id() != 0 ? get_id() : widget_prefs.getInt(WIDGET_SENTENCE_ID_KEY, 0);
        set_id(sentenceId);

        // Save text data and sentence id
        if (getUserText() != null) {
            user_sentence = getUserText();
        }

        else {
            user_sentence = widget_prefs.getString(WIDGET_USER_TEXT_KEY, null);
        }

        if (getTargetText() != null) {
            other_sentence = getTargetText();
        }

        else {
            other_sentence = widget_prefs.getString(WIDGET_TARGET_TEXT_KEY, null);
        }

        // Filled lazily, because the lookups below index it with a language code minus one; for
        // example, language 3 reads element 2.
        if (SentenceMain.SEARCH_LANG_CODES == null) {
            SentenceMain.setSEARCH_LANG_CODES(_context);
        }

        SharedPreferences.Editor editor = widget_prefs.edit();
        editor.putString(WIDGET_USER_TEXT_KEY, user_sentence);
        editor.putString(WIDGET_TARGET_TEXT_KEY, other_sentence);
        editor.putInt(WIDGET_SENTENCE_ID_KEY, sentenceId);
        // commit writes synchronously, so a later onUpdate, even in a new process, reads these
        // values.
        editor.commit();

        // Set Language
        if (IS_SHOW_USER_LANG) {
            // Showing the other language puts its text in the text area and the user language's
            // code on the button, so the button names the language a tap switches to.
            if (DTO.isShowMetheOtherLang()) {
            	// Text in code 8 is drawn into a bitmap by makeThaiImage with
            	// SentenceDetail.thaiFont, so the image view is shown and the text view hidden;
            	// other codes use the text view.
            	if (DTO.getOther_lang() == 8) {	// thai
                    views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(_context, other_sentence));
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.GONE);
                    views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
                } else {
                	views.setTextViewText(R.id.widget_textview, other_sentence);
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_textview2, View.GONE);
                }
            } else {
                if (DTO.getUser_lang() == 8) {	// thai
                    views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(_context, user_sentence));
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.GONE);
                    views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
                } else {
                    views.setTextViewText(R.id.widget_textview, user_sentence);
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_textview2, View.GONE);
                }
            }

            // These extras ride on intents built fresh in each call; the REFRESH branch of
            // onReceive resets both flags regardless.
            intentTrans.putExtra("IS_SHOW_USER_LANG", IS_SHOW_USER_LANG);
            intentUpdate.putExtra(ISTOGGLE_KEY, isToggle);

        }

        else {
            if (DTO.isShowMetheOtherLang()) {
                if (DTO.getOther_lang() == 8) {	// thai
                    views.setImageViewBitmap(R.id.widget_textview2,
                            makeThaiImage(_context, other_sentence));
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.GONE);
                    views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
                } else {
                    views.setTextViewText(R.id.widget_textview, other_sentence);
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_textview2, View.GONE);
                }
            } else {
                if (DTO.getUser_lang() == 8) {	// thai
                    views.setImageViewBitmap(R.id.widget_textview2,
                            makeThaiImage(_context, user_sentence));
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.GONE);
                    views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
                } else {
                    views.setTextViewText(R.id.widget_textview, user_sentence);
                    views.setTextViewText(R.id.lang_change_btn,
                            SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
                    views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_textview2, View.GONE);
                }
            }

            intentTrans.putExtra("IS_SHOW_USER_LANG", IS_SHOW_USER_LANG);
            intentUpdate.putExtra(ISTOGGLE_KEY, isToggle);
        }

        if (isClosable) {
            // db is non-null here only because isClosable is set in the same branch that creates
            // it.
            db.close();
        }

        Intent intentClick = new Intent(_context, TodaySentenceWidget.class);
        intentClick.setAction(GO_DETAIL);
        intentClick.putExtra(StartMain.SENTENCE_ID_KEY, sentenceId);
        // The three broadcast PendingIntents share request code 0 but differ in action, so they
        // stay distinct. FLAG_UPDATE_CURRENT replaces the extras, so the click carries the latest
        // sentence id.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(_context, 0, intentClick,
                PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.widget_textview, pendingIntentClick);
        views.setOnClickPendingIntent(R.id.widget_textview2, pendingIntentClick);

        Intent intentMain = new Intent(_context, StartMain.class);
        PendingIntent pendingIntentMain = PendingIntent.getActivity(_context, 0, intentMain, 0);
        views.setOnClickPendingIntent(R.id.button01, pendingIntentMain);

        PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(_context, 0, intentUpdate,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.refreshBtn, pendingIntentUpdate);

        PendingIntent pendingIntentTrans = PendingIntent.getBroadcast(_context, 0, intentTrans,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.lang_change_btn, pendingIntentTrans);

        DTO.setProvider(this);
        // Second push, with the real text and every click target attached.
        appWidgetManager.updateAppWidget(thisWidget, views);

        // In seconds, because it is added with Calendar.SECOND.
        int time = getRefreshTime(mContext);
        AlarmManager mgr = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, time);
        // Reusing the same refresh PendingIntent replaces any earlier alarm, so the countdown
        // restarts on each redraw. Example: setting "2" gives 1800 s, so a redraw at time t fires
        // at t plus 30 minutes.
        mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntentUpdate);

    }

    /**
     * Both flags are read from the extras before the branch. A broadcast without them, such as the
     * system's own widget update, resets both to false before super.onReceive dispatches to
     * onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        isToggle = intent.getBooleanExtra(ISTOGGLE_KEY, false);

        IS_SHOW_USER_LANG = intent.getBooleanExtra("IS_SHOW_USER_LANG", false);

        if (intent.getAction().equals(REFRESH)) {
            isToggle = false;
            IS_SHOW_USER_LANG = false;

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    TodaySentenceWidget.class));
            onUpdate(context, appWidgetManager, widgetIds);

        }

        else if (intent.getAction().equals(TRANS)) {
            // isToggle makes onUpdate keep the current sentence, while both display flags flip so
            // the other text of the same pair is shown.
            isToggle = true;
            if (IS_SHOW_USER_LANG) {
                IS_SHOW_USER_LANG = false;
            } else {
                IS_SHOW_USER_LANG = true;
            }

            if (DTO.isShowMetheOtherLang()) {
                DTO.setShowMetheOtherLang(false);
            } else {
                DTO.setShowMetheOtherLang(true);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    TodaySentenceWidget.class));
            onUpdate(context, appWidgetManager, widgetIds);

        }

        else if (intent.getAction().equals(GO_DETAIL)) { // 위젯 클릭시,
            // Every activity listed in DTO.currentActivitis is finished, with each failure
            // ignored, before StartMain is started.
            try {
                if (DTO.currentActivitis != null) {
                    for (Activity act : DTO.currentActivitis) {
                        try {
                            act.finish();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }

            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a receiver
            // context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String packageName = context.getPackageName();
            ComponentName comp = new ComponentName(packageName,
                    StartMain.class.getName());
            intent.setComponent(comp);

            context.startActivity(intent);

        } else if (intent.getAction().equals("com.ralnelia.rightnow.ita.main.go_detail_noti")) {

            try {
                if (DTO.currentActivitis != null) {
                    for (Activity act : DTO.currentActivitis) {
                        try {
                            act.finish();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same path as GO_DETAIL, except that this intent also carries isFromWidget set to
            // false.
            intent.putExtra("isFromWidget", false);

            String packageName = context.getPackageName();
            ComponentName comp = new ComponentName(packageName,
                    StartMain.class.getName());
            intent.setComponent(comp);

            context.startActivity(intent);

        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Renders text as a bitmap by laying out an off-screen TextView at the widget text area's
     * dimensions: at most two lines, centered, white. getFont is called before
     * SentenceDetail.thaiFont is read for the typeface.
     */
    private Bitmap makeThaiImage(Context context, String txt) {
        int width = (int) context.getResources().getDimension(R.dimen.widget_tv_width);
        int height = (int) context.getResources().getDimension(R.dimen.widget_tv_height);
        int size = (int) context.getResources().getDimension(R.dimen.widget_text_size);

        SentenceDetail.getFont(context);

        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.blank);
        // The view is never attached to a window, so this explicit layout is what gives the
        // drawing cache its size.
        textView.layout(0, 0, width, height);
        textView.setMaxLines(2);
        textView.setTypeface(SentenceDetail.thaiFont);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(Color.WHITE);

        textView.setText(txt);
        textView.setDrawingCacheEnabled(true);
        textView.buildDrawingCache();
        return textView.getDrawingCache();
    }

    /**
     * Returns seconds. Settings "1" to "5" map to 5 minutes, 30 minutes, 1 hour, 12 hours and 24
     * hours; any other value, or no setting, gives 30 minutes. Example: "3" gives 60 * 60 = 3600.
     */
    private int getRefreshTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("refreshSettingsValue",
                Context.MODE_PRIVATE);
        String value = sp.getString("time_value", null);
        if (value != null) {
            int timeValueInt = 0;

            if (value.equals("1"))
                timeValueInt = (60 * 5);
            else if (value.equals("2"))
                timeValueInt = (60 * 30);
            else if (value.equals("3"))
                timeValueInt = (60 * 60);
            else if (value.equals("4"))
                timeValueInt = (60 * 60 * 12);
            else if (value.equals("5"))
                timeValueInt = (60 * 60 * 24);
            else
                timeValueInt = (60 * 30);

            return timeValueInt;
        } else {
            return (60 * 30); // default: 30 minutes
        }

    }

    /**
     * Fills in unset language codes, where 0 means unset. The first two letters of the locale
     * choose the user language, and the other language becomes 1 when the user language is 2 and 2
     * otherwise, so a filled-in target never equals the user language.
     */
    public static void setLang(Context context) {
        String language = context.getResources().getConfiguration().locale.toString()
                .substring(0, 2);
        if (DTO.getUser_lang() == 0) {
            // A dialog is created when no user language is set. The check is repeated below, so
            // the locale fallback still applies if the code is 0 afterwards.
            new LanguageSelectDialog(context);
        }

        // ******************** set user language
        if (DTO.getUser_lang() == 0) {
            if (language.compareTo("ja") == 0) // japanese
                DTO.setUser_lang(3);
            else if (language.compareTo("ko") == 0) // korean
                DTO.setUser_lang(1);
            else if (language.compareTo("zh") == 0) // chinese
                DTO.setUser_lang(4);
            else
                DTO.setUser_lang(2); // other
        }

        // ******************** set target language
        if (DTO.getOther_lang() == 0) {
            if (DTO.getUser_lang() == 2)
                DTO.setOther_lang(1);
            else
                DTO.setOther_lang(2);
        }
    }

    /**
     * Draws a random start value below max by rejection and turns it into the stored id with
     * db.getRandomID; getSentenceDetailForWidget is then called with that id. An exception from
     * either call is swallowed, so a failed getRandomID leaves _id as it was.
     */
    public void getSentenceData() {

        int max;

        if (DTO.isIS_LITE_VERSION()) {
            max = 610;
        }

        else {
            max = 4002;
        }

        // pick a random number below max
        int tmpID = 10000;
        while (tmpID >= max) {
            tmpID = (int) (Math.random() * (10000));
        }

        try {
            // A draw of 0 is replaced by 2 before it is passed on.
            if (tmpID == 0)
                tmpID = 2;
            _id = db.getRandomID(tmpID);
        } catch (Exception e) {
        }

        try {
            db.getSentenceDetailForWidget(_id);
        } catch (Exception ex) {
        }
    }

    public static int get_id() {
        return _id;
    }

    public static void set_id(int _id) {
        TodaySentenceWidget._id = _id;
    }

    public static String getUserText() {
        return userText;
    }

    /**
     * Values set here decide what the next onUpdate draws and saves; passing null sends it back to
     * the saved copy.
     */
    public static void setUserText(String userText) {
        TodaySentenceWidget.userText = userText;
    }

    public static String getTargetText() {
        return targetText;
    }

    public static void setTargetText(String targetText) {
        TodaySentenceWidget.targetText = targetText;
    }
}
