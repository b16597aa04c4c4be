/*
 * Shared base for the Robolectric tests of the dialer. It registers fake launcher apps in the
 * shadow package manager, writes default shared preferences, and drives MainActivity through an
 * ActivityController the way a user would. A test installs apps and sets preferences first, then
 * calls launch or launchAgreed, which build a fresh activity and block in awaitList until the
 * loading spinner is gone; only then are rows, keys and menus driven. Helpers that touch the list
 * or dialogs run the main looper before or after, so posted layout and click work has happened
 * before anything is read.
 */
package com.dallador.android.appdialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Installs apps in the shadow package manager and drives the dialer the way a user does. */
public abstract class AppDialerTestBase {

    /**
     * A component flattened with '|' between package and class, the form the dialer keeps in its
     * preferences; tests swap '|' for '/' to compare it with ComponentName.flattenToString.
     */
    static final String CALC = "org.example.calc|org.example.calc.Main";

    /**
     * Both are replaced on every launch: controller is kept for lifecycle steps and configuration
     * changes, activity for finding views and reading started intents.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** MainActivity's lists are static: each test starts as a new process would. */
    @Before
    public void resetStaticState() {
        // Without these resets a list, flag or label cache left by an earlier test in the same JVM
        // would carry into the next test.
        MainActivity.appList = null;
        MainActivity.namesSaved = false;
        MainActivity.restartPending = false;
        AppEntry.labelCache = null;
        AppStateChangeReceiver.consumeStateChange();
    }

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    static void install(String packageName, String label) {
        // The activity class is the package name plus ".Main", which is why CALC and the expected
        // components use that form.
        ComponentName cn = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = packages().addActivityIfNotPresent(cn);
        // The label is set on both the activity and its application, and a stock icon is given so
        // rows have a drawable to show.
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what makes the app appear in a launcher query; without it
        // the app is installed but not listed.
        packages().addIntentFilterForActivity(cn, filter);
    }

    /** Calculator, Camera, Maps and Zoo, beside the dialer itself. */
    static void installApps() {
        install("org.example.zoo", "Zoo");
        install("org.example.calc", "Calculator");
        install("org.example.maps", "Maps");
        install("org.example.camera", "Camera");
    }

    /** Only installed activities start from now on: a browser for web links, no store app. */
    void onlyBrowserInstalled() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered activity resolves, so market links fail and only https views reach the
        // browser below.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // CATEGORY_DEFAULT is needed because an implicit startActivity resolves only activities
        // whose filter carries it.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        packages().addActivityIfNotPresent(browser);
        packages().addIntentFilterForActivity(browser, web);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Only Boolean and String values are handled; anything else fails the String cast. commit
     * writes synchronously, so the next launch reads the value.
     */
    static void pref(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a background load behind the spinner finish while the main looper runs its posts. */
    static void awaitList() throws InterruptedException {
        // Polls up to 1000 rounds of 5 ms, at least five seconds, because the list loads off the
        // main thread. It returns as soon as the latest dialog is absent, is not a ProgressDialog,
        // or is no longer showing, so it also returns at once when no spinner was shown.
        for (int i = 0; i < 1000; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (!(latest instanceof ProgressDialog) || !latest.isShowing()) return;
            Thread.sleep(5);
        }
        throw new AssertionError("the app list never finished loading");
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pressDialogButton(int which) {
        latestDialog().getButton(which).performClick();
        idle();
    }

    /** Starts MainActivity from its launcher entry and waits for its list. */
    void launch() throws InterruptedException {
        // Clearing the recorded dialogs makes getLatestDialog reflect only this launch, so a test
        // can assert that no prompt appeared.
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // setup runs create, start, postCreate, resume and visible before awaitList waits for the
        // list.
        activity = controller.setup().get();
        awaitList();
    }

    /** Starts the dialer and presses Agree on the licence prompt, then No on the tutorial offer. */
    void launchAgreed() throws InterruptedException {
        launch();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
    }

    void press(int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    void key(int... codes) {
        // Calls onKeyDown directly instead of dispatching through the view tree, so focus does not
        // matter.
        for (int code : codes) activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    void menu(int id) throws InterruptedException {
        // awaitList follows because a menu choice can start a reload behind the spinner.
        shadowOf(activity).clickMenuItem(id);
        awaitList();
    }

    /** Long-presses a row and returns the items of the menu that opens. */
    ListView openRowMenu(int position) {
        idle();
        // The position is a child index, which equals the adapter position only while the list is
        // at its top; the idle above lets the list lay out its children first.
        list().getChildAt(position).performLongClick();
        return latestDialog().getListView();
    }

    /** Long-presses a row and picks an item of its menu. */
    void rowMenu(int position, int item) {
        // The item index is passed as both position and id.
        openRowMenu(position).performItemClick(null, item, item);
        idle();
    }

    void tapRow(int position) {
        idle();
        list().performItemClick(list().getChildAt(position), position, position);
        idle();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.appListView);
    }

    String entryText() {
        return ((TextView) activity.findViewById(R.id.entryTextView)).getText().toString();
    }

    List<String> labels() {
        List<String> out = new ArrayList<String>();
        // Reads the adapter rather than the views, so rows scrolled off screen are included.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            out.add(((AppEntry) list().getAdapter().getItem(i)).label);
        }
        return out;
    }
}
