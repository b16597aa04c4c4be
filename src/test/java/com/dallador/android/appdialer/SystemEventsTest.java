/*
 * Covers work the dialer does outside its list: the ongoing notification and its return after
 * boot, reloads on package broadcasts, and the appnames.dat label cache. The cache is written on
 * destroy and read at the next start as an int version, an int count and that many pairs of
 * flattened component and label. writeNames forges such files to check that a wrong version or
 * count is ignored and that a truncated file is deleted.
 */
package com.dallador.android.appdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** The notification icon, the receivers and the label cache. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest extends AppDialerTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Robolectric registers the manifest's receivers by action alone, so the package URI is left off. */
    private static void packageAdded() {
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        idle();
    }

    /**
     * Pairs are written as given, without checking them against count, so a count larger than the
     * pairs supplied makes a file that ends early.
     */
    private static void writeNames(int version, int count, String... pairs) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("appnames.dat", Context.MODE_PRIVATE));
        out.writeInt(version);
        out.writeInt(count);
        for (String s : pairs) out.writeUTF(s);
        out.close();
    }

    @Test
    public void notificationIconOpensTheDialerAndComesBackAfterBoot() throws Exception {
        pref("notification_icon", true);
        launchAgreed();
        // The notification under id 8193 must be ongoing and must open MainActivity when tapped.
        Notification n = notifications().getNotification(8193);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        pref("notification_icon", false);
        launch();
        // Turning the preference off removes the notification at the next launch, and a boot
        // broadcast posts it again without any activity.
        assertNull(notifications().getNotification(8193));
        pref("notification_icon", true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void packageChangesReloadTheLiveListOrFlagTheNextResume() throws Exception {
        installApps();
        launchAgreed();
        install("org.example.notes", "Notes");
        packageAdded();
        // While the dialer is resumed, an added package reloads the list at once; while it is
        // paused the list is left alone until resume.
        awaitList();
        assertTrue(labels().contains("Notes"));
        controller.pause();
        install("org.example.radio", "Radio");
        packageAdded();
        assertFalse(labels().contains("Radio"));
        controller.resume();
        awaitList();
        assertTrue(labels().contains("Radio"));
    }

    @Test
    public void labelsAreSavedOnDestroyAndReadOnTheNextStart() throws Exception {
        installApps();
        ReflectionHelpers.setStaticField(MainActivity.class, "shutdownHook", null);
        launchAgreed();
        controller.pause().stop().destroy();
        ObjectInputStream saved = new ObjectInputStream(app().openFileInput("appnames.dat"));
        // Destroy writes version 1, the five entries, and the dialer's own component first with
        // its label.
        assertEquals(1, saved.readInt());
        assertEquals(5, saved.readInt());
        assertEquals("com.dallador.android.appdialer|com.dallador.android.appdialer.MainActivity", saved.readUTF());
        assertEquals("App Dialer", saved.readUTF());
        saved.close();

        MainActivity.appList = null;
        launch();
        // With the labels read from the file and the licence already agreed, the next start shows
        // no dialog, not even the loading spinner.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("App Dialer", "Calculator", "Camera", "Maps", "Zoo"), labels());
    }

    @Test
    public void labelCacheIgnoresWrongVersionOrCountAndDeletesDamage() throws Exception {
        install("org.example.calc", "Calculator");
        // Version 2 is ignored, so the package manager's label Calculator is shown.
        writeNames(2, 1, CALC, "Abacus");
        launchAgreed();
        assertEquals(Arrays.asList("App Dialer", "Calculator"), labels());
        // A count of 10001 is ignored as well, leaving the label unchanged.
        writeNames(1, 10001, CALC, "Abacus");
        // appList is cleared before each relaunch so the list, and with it the cache, is loaded
        // again.
        MainActivity.appList = null;
        launch();
        assertEquals(Arrays.asList("App Dialer", "Calculator"), labels());
        // A count of 3 with only one pair makes reading fail, and the file is removed.
        writeNames(1, 3, CALC, "Abacus");
        MainActivity.appList = null;
        launch();
        assertEquals(Arrays.asList("App Dialer", "Calculator"), labels());
        assertFalse(new File(app().getFilesDir(), "appnames.dat").exists());
        // A valid file wins over the package manager: Calculator shows as Abacus and sorts first.
        writeNames(1, 1, CALC, "Abacus");
        MainActivity.appList = null;
        launch();
        assertEquals(Arrays.asList("Abacus", "App Dialer"), labels());
    }
}
