/*
 * Checks the intents sent by the settings rows and the Great Apps list against a package manager
 * filled by install(). Robolectric resolves intents only against activities and filters registered
 * here, so each case is run before and after a matching handler is added. Store links must go to
 * the market scheme when a store app is present and to the web page otherwise, and an installed
 * app is launched instead of its store page.
 */
package com.allenex.videodownloader;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allenex.videodownloader.activity.AppsActivity;
import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.SettingActivity;
import com.allenex.videodownloader.bean.DataApps;
import com.allenex.videodownloader.utils.DataAppsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows and Great Apps: mail, store pages and installed apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAppsTest {
    private static final String STORE = "market://details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Installs an activity of another package that takes the filter. */
    private ComponentName install(String pkg, IntentFilter filter) {
        // A component in a package other than this app's, named after that package.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static IntentFilter view(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit starts match only filters with CATEGORY_DEFAULT, so without it the handler
        // would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    private Intent next() {
        // Returns null when nothing was started since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsRows() {
        // an intent that no activity takes throws, as on a device
        shadowOf(app).checkActivities(true);
        // With checkActivities on, an unresolvable start throws as on a device, so a row must
        // check for a handler before it sends.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.page_feedback).performClick();
        assertEquals(app.getString(R.string.you_have_not_yet_installed_mailbox_client), ShadowToast.getTextOfLatestToast());
        // With no mail handler, the row shows the toast and starts nothing.
        assertNull(next());
        install("com.example.mail", view(Intent.ACTION_SENDTO, "mailto"));
        settings.findViewById(R.id.page_feedback).performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The whole mailto URI comes from the myemail string resource.
        assertEquals(app.getString(R.string.myemail), mail.getDataString());

        // no store app: the store's web page; with one: the store page, both of this app
        install("com.example.browser", view(Intent.ACTION_VIEW, "https"));
        settings.findViewById(R.id.rate_us).performClick();
        // With only a browser installed, rating opens the store's web page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.allenex.videodownloader", next().getDataString());
        install("com.example.store", view(Intent.ACTION_VIEW, "market"));
        // Once a market handler exists, both rate_us and check_update use the market URI.
        for (int row : new int[]{R.id.rate_us, R.id.check_update}) {
            settings.findViewById(row).performClick();
            Intent store = next();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(STORE + "com.allenex.videodownloader", store.getDataString());
        }

        settings.findViewById(R.id.disclaimer_of_liability).performClick();
        assertEquals(DisclaimerActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * The tall screen lets all seven rows lay out, since RecyclerView creates holders only for
     * rows on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void greatAppsOpenInstalledAppElseStorePage() {
        List<DataApps> apps = DataAppsUtil.getApps();
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the second listed app a launcher activity under its package name, so the list
        // treats it as installed.
        ComponentName installed = install(apps.get(1).getPackgeName(), launcherFilter);

        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // Lets the list lay out before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // All seven rows are bound and in the list's original order.
        assertEquals(7, list.getChildCount());
        for (int i = 0; i < 7; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            assertEquals(apps.get(i).getTitle(), title.getText().toString());
        }

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root).performClick();
        assertEquals(installed, next().getComponent());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_get).performClick();
        // For an installed app, both the row and its get button launch that app.
        assertEquals(installed, next().getComponent());
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.btn_get).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // An app that is not installed opens its market page from the get button.
        assertEquals(STORE + apps.get(6).getPackgeName(), store.getDataString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the whole first row also opens the store page.
        assertEquals(STORE + apps.get(0).getPackgeName(), next().getDataString());
    }
}
