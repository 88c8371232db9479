/*
 * A Robolectric shadow of AppWidgetManager, enabled in WidgetFixture's config, so that widget
 * updates addressed by ComponentName reach the views the tests read.
 */
package com.ralnelia.translator.l10.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the launcher, the widget's host: it applies an update sent for the provider's
 * ComponentName to each widget of that provider, which Robolectric's AppWidgetManager drops.
 */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {

    /**
     * Resolves every widget id of the provider and passes them to the per-id overload, which
     * records the views for each id.
     */
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
