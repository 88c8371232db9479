/*
 * A single Robolectric test that taps the refresh, language, sentence and app views in that order.
 * After each tap it prints the widget's state and, when the tap starts StartMain, the two texts
 * that activity shows.
 */
package com.ralnelia.translator.l10.main.widget;

import android.content.Intent;
import android.view.View;

import com.ralnelia.rightnow.ita.main.R;
import com.ralnelia.translator.l10.main.StartMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: does the launcher's part in Robolectric. It adds the widget, taps its views one
 * after another and starts each activity that a tap asks for, printing what is shown.
 */
public class WidgetHost extends WidgetFixture {

    @Test
    public void run() {
        addWidget();
        System.out.println("Widget added:         " + shows());
        show(R.id.refreshBtn, "refresh");
        show(R.id.lang_change_btn, "language");
        show(R.id.widget_textview, "sentence");
        show(R.id.button01, "app");
    }

    private void show(int viewId, String name) {
        Intent started = tap(viewId);
        // %-9s left-aligns the name in nine columns so the printed lines line up.
        System.out.println(String.format("After the %-9s tap: ", name) + shows());
        if (started != null) {
            StartMain main = Robolectric.buildActivity(StartMain.class, started).setup().get();
            System.out.println("  StartMain shows:    " + text(main.findViewById(R.id.user_text))
                    + " / " + text(main.findViewById(R.id.target_text)));
        }
    }

    /** What the widget shows: its text, or the image that Thai is drawn into, and the button. */
    private String shows() {
        // Thai is drawn as an image while the text view is hidden, so a placeholder is printed
        // instead of the hidden view's text.
        String shown = widget(R.id.widget_textview).getVisibility() == View.VISIBLE
                ? text(widget(R.id.widget_textview)) : "[text drawn as an image]";
        return shown + "  [" + text(widget(R.id.lang_change_btn)) + "]";
    }
}
