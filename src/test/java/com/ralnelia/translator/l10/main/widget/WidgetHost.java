package com.ralnelia.translator.l10.main.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.StartMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: does the launcher's part in Robolectric. It adds the widget, taps its views one
 * after another and starts each activity that a tap asks for, printing what is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class WidgetHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
    private int widgetId;

    @Test
    public void run() {
        widgetId = launcher.createWidget(TodaySentenceWidget.class, R.layout.main2);
        System.out.println("Widget added:         " + shows());
        tap(R.id.refreshBtn, "refresh");
        tap(R.id.lang_change_btn, "language");
        tap(R.id.widget_textview, "sentence");
        tap(R.id.button01, "app");
    }

    private void tap(int viewId, String name) {
        launcher.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(String.format("After the %-9s tap: ", name) + shows());
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            StartMain main = Robolectric.buildActivity(StartMain.class, started).setup().get();
            System.out.println("  StartMain shows:    " + text(main, R.id.user_text) + " / "
                    + text(main, R.id.target_text));
        }
    }

    /** What the widget shows: its text, or the image that Thai is drawn into, and the button. */
    private String shows() {
        View view = launcher.getViewFor(widgetId);
        String shown = view.findViewById(R.id.widget_textview).getVisibility() == View.VISIBLE
                ? text(view, R.id.widget_textview) : "[text drawn as an image]";
        return shown + "  [" + text(view, R.id.lang_change_btn) + "]";
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(StartMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
