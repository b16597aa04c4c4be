package com.dallador.android.appdialer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link Runnable} used to load the list of installed applications. When a
 * reload is forced, the list is built from scratch. Otherwise the list is only
 * re-read if {@link AppStateChangeReceiver} reported a change or the list is
 * empty, and entries are added or removed as needed.
 * 
 */
final class AppListLoader implements Runnable {

    /**
     * Reference to the main {@link Activity}.
     */
    final MainActivity activity;

    /**
     * Whether to purge the old list and force a new one.
     */
    private final boolean forceReload;

    /**
     * Callback posted once the list is ready.
     */
    private final Runnable callback;

    /**
     * Constructor for this {@link Runnable }.
     * 
     * @param mainActivity
     *            The created {@link MainActivity}.
     * @param forceReload
     *            Whether to force a complete reload of the list.
     * @param callback
     *            The callback to run once the {@link Runnable} is done.
     */
    AppListLoader(MainActivity mainActivity, boolean forceReload, Runnable callback) {
        this.activity = mainActivity;
        this.forceReload = forceReload;
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The lock guards the shared appList while it is replaced or edited.
        synchronized (MainActivity.lock) {
            if (this.forceReload) {
                MainActivity.appList = new ArrayList<AppEntry>();
                AppEntry.labelsStale = false;
            } else {
                // The list is re-read only if a change was reported or the list is empty.
                // Otherwise the callback runs on the current list.
                if (!AppStateChangeReceiver.consumeStateChange()
                        && MainActivity.appList.size() > 0) {
                    this.activity.handler.post(this.callback);
                    return;
                }
                Log.v("App Dialer", "Re-reading the app list...");
            }

            // Filter mode 3 lists partially installed packages instead of launcher activities.
            boolean showPartiallyInstalled = this.activity.filterMode == 3;
            List<ResolveInfo> activities = null;
            List<PackageInfo> packages = null;
            if (showPartiallyInstalled) {
                // Load the list of partially installed apps
                packages = activity.getPackageManager()
                        .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                List<PackageInfo> installedPackages = activity.getPackageManager()
                        .getInstalledPackages(0);
                // Removing fully installed packages leaves only those known to the system with
                // GET_UNINSTALLED_PACKAGES but not installed.
                for (int i = 0; i < installedPackages.size(); i++) {
                    for (int k = 0; k < packages.size(); k++) {
                        if (packages.get(k).packageName.equals(installedPackages.get(i).packageName)) {
                            packages.remove(k);
                            break;
                        }
                    }
                }
            } else {
                // Load the current list of apps with activities.
                Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                activities = this.activity.getPackageManager()
                        .queryIntentActivities(main, 0);
            }

            // One scratch entry is reused for every indexOf lookup to avoid extra allocations. Its
            // cacheKey stays null, so equals falls back to package and class names.
            AppEntry tmpEntry = new AppEntry();
            MainActivity.namesSaved = true;

            if (!this.forceReload) {
                // Every entry starts as absent, and the scan below marks the ones still found.
                for (int i = 0; i < MainActivity.appList.size(); i++) {
                    MainActivity.appList.get(i).present = false;
                }

                if (showPartiallyInstalled) {
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo info = packages.get(i);
                        tmpEntry.packageName = info.packageName;
                        tmpEntry.className = null;
                        int index = MainActivity.appList.indexOf(tmpEntry);
                        if (index < 0) {
                            MainActivity.appList.add(new AppEntry(info,
                                    this.activity));
                            MainActivity.namesSaved = false;
                        } else {
                            MainActivity.appList.get(index).present = true;
                        }
                    }
                } else {
                    for (int i = 0; i < activities.size(); i++) {
                        ResolveInfo info = activities.get(i);
                        tmpEntry.packageName = info.activityInfo.packageName;
                        tmpEntry.className = info.activityInfo.name;
                        int index = MainActivity.appList.indexOf(tmpEntry);
                        if (index < 0) {
                            MainActivity.appList.add(new AppEntry(info,
                                    this.activity));
                            MainActivity.namesSaved = false;
                        } else {
                            MainActivity.appList.get(index).present = true;
                        }
                    }
                }
                // Remove the entries that are no longer present.
                for (int i = 0; i < MainActivity.appList.size(); i++) {
                    if (!MainActivity.appList.get(i).present) {
                        MainActivity.appList.remove(i);
                        i--;
                        MainActivity.namesSaved = false;
                    }
                }
            } else {
                if (showPartiallyInstalled) {
                    for (int i = 0; i < packages.size(); i++) {
                        MainActivity.appList.add(new AppEntry(packages.get(i),
                                this.activity));
                    }
                } else {
                    for (int i = 0; i < activities.size(); i++) {
                        MainActivity.appList.add(new AppEntry(activities.get(i),
                                this.activity));
                    }
                }
                // The label cache is only needed while entries are created, so it is released
                // after a full reload.
                AppEntry.labelCache = null;
                if (AppEntry.labelsStale) {
                    MainActivity.namesSaved = false;
                }
            }
            // Re-sort the list.
            Collections.sort(MainActivity.appList);
        }
        // The callback is posted outside the lock, and it is always posted on both paths.
        this.activity.handler.post(this.callback);
    }
}
