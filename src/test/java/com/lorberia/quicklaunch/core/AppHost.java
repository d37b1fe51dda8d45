/*
 * Base for the app's Robolectric tests. It installs fake launcher apps in the shadow
 * PackageManager and plays the user's steps: opening settings, choosing apps, switching the
 * overlay on, tapping the handle and unlocking. It reads results back from saved preferences, from
 * the shadow's queues of started and stopped activities and services, and from the overlay windows
 * held by the shadow WindowManager. Helpers that go through the settings screen build on
 * openSettings, which empties those queues first, so a later nextStarted or nextService sees only
 * what the test's own steps caused.
 */
package com.lorberia.quicklaunch.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorberia.inapp.google.util.IabHelper;
import com.lorberia.quicklaunch.core.activity.Act_ApplicationList;
import com.lorberia.quicklaunch.core.activity.Act_Setting;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.service.Ser_Launch;
import com.lorberia.quicklaunch.free.PurchaseGoogleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the tests share: the app as the host created it, other apps, the user's steps and reading back what the app did. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected App_QuickLaunch app;

    @Before
    public void createApp() {
        // Assigned before each test, so every helper below can use app without a null check.
        app = (App_QuickLaunch) RuntimeEnvironment.getApplication();
    }

    @After
    public void unpay() {
        // The paid flag is set through a static call, so it is not tied to the application each
        // test gets; clearing it here keeps one test's unlock from reaching the next test.
        IabHelper.setPaid("unlock", false);
    }

    /** The settings as the app saved them. */
    protected Obj_Settings saved() throws Exception {
        // Parsed into a fresh Obj_Settings; fields missing from the stored JSON keep their
        // defaults, as RulesTest checks.
        return new Obj_Settings().fromJson(app.getPref(Obj_Settings.TAG));
    }

    protected List<ComponentName> savedApps() {
        // The chosen apps are stored as a JSON list; the TypeToken carries the element type so
        // Gson builds ComponentName objects in saved order.
        return new Gson().fromJson(app.getPref(App_QuickLaunch.SELECTED_APPS), new TypeToken<List<ComponentName>>() {}.getType());
    }

    /** Puts another app with a launcher entry into the host's PackageManager. */
    protected ComponentName installApp(String label) {
        // The package is built from the lowercased label: "Beta" gives package com.example.beta
        // with activity class com.example.Beta.
        return installApp("com.example." + label.toLowerCase(), label);
    }

    protected ComponentName installApp(String packageName, String label) {
        ComponentName cn = new ComponentName(packageName, "com.example." + label);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // loadLabel returns nonLocalizedLabel when it is set, which is how chooseApps and the
        // list's sorting see this name.
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        // The MAIN plus LAUNCHER filter makes the activity match a launcher query, the same kind
        // of entry AppStart looks up for this app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    protected String nextStarted() {
        // Each call takes one entry off the shadow's record of started activities and returns its
        // class name, or null when nothing is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected String nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the settings screen from the launcher, past the first run's purchase check and help guide. */
    protected ActivityController<Act_Setting> openSettings() {
        ActivityController<Act_Setting> settings = Robolectric.buildActivity(Act_Setting.class).setup();
        // Each pause and resume runs the screen's resume-time first-run steps again (the help
        // guide starts on a resume, per SettingsScreenTest), so they are spent before the test's
        // own steps.
        settings.pause().resume().pause().resume();
        // Intents from those first-run steps are dropped, so a test's nextStarted and nextService
        // report only what its own clicks started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) ;
        return settings;
    }

    /** Picks apps by name in the app list that "Custom" opens, and saves them with OK. */
    protected Act_ApplicationList chooseApps(String... labels) {
        openSettings().get().findViewById(R.id.setting_custom_application).performClick();
        // Custom starts the app list; that queued intent is used to build the list activity, as
        // the system would.
        Act_ApplicationList list = Robolectric.buildActivity(Act_ApplicationList.class, shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.application_list_grid);
        for (String label : labels) {
            for (int i = 0; i < grid.getCount(); i++) {
                // Every row whose label matches is clicked, so two apps with the same label are
                // both toggled, and a label given twice is clicked twice, which toggles it back
                // off.
                if (((ResolveInfo) grid.getItemAtPosition(i)).loadLabel(app.getPackageManager()).toString().equals(label)) grid.performItemClick(null, i, i);
            }
        }
        byText(list.getWindow().getDecorView(), "OK").performClick();
        return list;
    }

    /** Switches the launcher on in the settings screen and runs the overlay service that this starts. */
    protected ServiceController<Ser_Launch> startOverlay() {
        openSettings().get().findViewById(R.id.setting_activation_on_btn).performClick();
        // The intent that the On button started becomes a running Ser_Launch; startCommand(0, 1)
        // passes no flags and start id 1.
        ServiceController<Ser_Launch> overlay = Robolectric.buildService(Ser_Launch.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        while (shadowOf(app).getNextStoppedService() != null) ;
        return overlay;
    }

    protected TextView handle() {
        // Window 0 is taken as the handle's window; its launch_name_open view is the tappable
        // handle text.
        return (TextView) windows().get(0).findViewById(R.id.launch_name_open);
    }

    /** Taps the handle and returns the strip's window. */
    protected ViewGroup openStrip() {
        handle().performClick();
        // Runs the main-looper work queued by the tap, so the strip's window has been added before
        // it is read as window 1.
        idle();
        return (ViewGroup) windows().get(1);
    }

    /** Buys "unlock" the way a user does: the store owns it and the purchase check restores it. */
    protected void unlock() {
        // The store flag is set first, so the check run next finds the unlock owned and restores
        // it, as PurchaseTest shows.
        IabHelper.setPaid("unlock", true);
        Robolectric.buildActivity(PurchaseGoogleActivity.class, new Intent(App_QuickLaunch.STORE).putExtra("check", true)).setup();
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(long millis) {
        // Moves the looper clock forward, so delayed tasks such as the strip's timed close run.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The overlay's windows, over every screen. */
    protected List<View> windows() {
        List<View> windows = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only TYPE_SYSTEM_ALERT windows count as the overlay; any other window in the same
            // manager is skipped.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) windows.add(v);
        }
        return windows;
    }

    protected static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument is the meta state, 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected static void fling(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // A fling is three events 10 ms apart, starting at (10, 10): down, a move halfway, and up
        // at the full offset. For dx = 300 the up lands at (310, 10) 20 ms after the down, 15 px
        // per ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    /** The first view under root of the given type whose text (when given) is text. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // The TextView cast runs only when text is given, so text must be null when type is not a
        // TextView; the search is depth-first and returns the first match in pre-order.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (T) root;
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    protected static View byText(View root, String text) {
        return find(root, TextView.class, text);
    }
}
