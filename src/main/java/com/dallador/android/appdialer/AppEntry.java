package com.dallador.android.appdialer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Class that stores information about an application entry in the GUI.
 * 
 */
final class AppEntry implements Serializable, Comparable {

    /**
     * Whether to show icons in the GUI.
     */
    public static boolean showIcons = true;

    /**
     * Whether to enable icon recycling in the GUI.
     */
    public static boolean recycleIcons = true;

    /**
     * Cache of labels, keyed by cache key, used when creating entries.
     */
    public static Hashtable labelCache = null;

    /**
     * Whether the names cache needs to be resaved.
     */
    public static boolean labelsStale = false;

    /**
     * Whether we should sort the app list by order attribute.
     */
    public static boolean sortByOrder = false;

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object another) {
        // When sorting by order, entries compare by order first and fall back to the label only on
        // a tie. The subtraction assumes the order values are small enough not to overflow.
        if (AppEntry.sortByOrder) {
            AppEntry tmp = (AppEntry) another;
            if (this.order != tmp.order) {
                return this.order - tmp.order;
            }
        }
        return this.label.compareToIgnoreCase(((AppEntry) another).label);
    }

    /**
     * Information about the package associated to this entry, if any.
     */
    private PackageInfo packageInfo = null;

    /**
     * Information about the launched activity associated to this entry, if any.
     */
    private ActivityInfo activityInfo = null;

    /**
     * Name of the package associated to this entry.
     */
    public String packageName = null;

    /**
     * Name of the class associated to this entry.
     */
    public String className = null;

    /**
     * Key to use when storing information in the cache.
     */
    public String cacheKey = null;
    
    /**
     * Name of the application associated to this entry.
     */
    public String label = null;

    /**
     * Flag used to know if this resolved entry is still present when re-reading
     * the app list.
     */
    public boolean present = true;

    /**
     * Flag used to store the order in this entry.
     */
    public int order = 0;

    /**
     * Icon associated to this app.
     */
    private Drawable icon = null;

    /** Default constructor that creates a default, unusable entry. */
    public AppEntry() {
        this.packageInfo = null;
        this.activityInfo = null;
        this.present = true;
        this.icon = null;
    }

    /**
     * Default constructor that creates a new entry from a package info.
     * 
     * @param pi
     *            The {@link PackageInfo } to use.
     * @param ctx
     *            The {@link Context} for this application.
     */
    public AppEntry(PackageInfo pi, Context ctx) {
        this.packageInfo = pi;
        this.activityInfo = null;
        this.packageName = this.packageInfo.packageName;
        this.className = null;
        // An entry built from a package has no class, so its key ends in "|null".
        this.cacheKey = this.packageName + "|" + this.className;
        // A label taken from the cache skips the package manager lookup. A lookup marks the cache
        // for saving.
        if(AppEntry.labelCache != null && AppEntry.labelCache.containsKey(this.cacheKey)) {
            this.label = (String)AppEntry.labelCache.get(this.cacheKey);
        } else {
            this.label = this.packageInfo.applicationInfo.loadLabel(
                    ctx.getPackageManager()).toString();
            AppEntry.labelsStale = true;
        }
        this.present = true;
        this.icon = null;
    }

    /**
     * Default constructor that creates a new entry from a resolved info.
     * 
     * @param ri
     *            The {@link ResolveInfo } to use.
     * @param ctx
     *            The {@link Context} for this application.
     */
    public AppEntry(ResolveInfo ri, Context ctx) {
        this.packageInfo = null;
        this.activityInfo = ri.activityInfo;
        this.packageName = this.activityInfo.packageName;
        this.className = this.activityInfo.name;
        this.cacheKey = this.packageName + "|" + this.className;
        if(AppEntry.labelCache != null && AppEntry.labelCache.containsKey(this.cacheKey)) {
            this.label = (String)AppEntry.labelCache.get(this.cacheKey);
        } else {
            this.label = this.activityInfo.loadLabel(ctx.getPackageManager())
                    .toString();
            AppEntry.labelsStale = true;
        }
        this.present = true;
        this.icon = null;
    }

    /**
     * Gets the icon for this entry, using the given context to retrieve it if
     * needed.
     * 
     * @param ctx
     *            The {@link Context} for this application.
     * @return The icon for this application, or null if icons are disabled.
     */
    public final Drawable getIcon(Context ctx) {
        if (!AppEntry.showIcons) {
            return null;
        }
        // The icon is loaded on first use and kept until clearIcon drops it. The package manager
        // may return any kind of drawable, such as an adaptive icon.
        if (this.icon == null) {
            if (this.packageInfo != null) {
                this.icon = packageInfo.applicationInfo
                        .loadIcon(ctx.getPackageManager());
            } else if (this.activityInfo != null) {
                this.icon = activityInfo.applicationInfo
                        .loadIcon(ctx.getPackageManager());
            } else {
                this.icon = ctx.getPackageManager()
                        .getDefaultActivityIcon();
            }
        }
        return this.icon;
    }

    /**
     * Clears the icon cache that might be in this entry.
     */
    public final void clearIcon() {
        if (this.icon != null) {
            this.icon = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        if (this.label == null) {
            return this.className;
        }
        return this.label;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object testObj) {
        if (testObj != null && testObj instanceof AppEntry) {
            AppEntry objToCompare = (AppEntry) testObj;
            // While sorting by order, entries with different orders never match, which keeps
            // equals consistent with compareTo.
            if (AppEntry.sortByOrder && this.order != objToCompare.order) {
                return false;
            }

            // When both keys are set, the keys alone decide equality, and the package and class
            // checks below are skipped.
            if (this.cacheKey != null && objToCompare.cacheKey != null) {
                return this.cacheKey.equals(objToCompare.cacheKey);
            }
            
            // This path assumes packageName is set whenever cacheKey is missing.
            if (!this.packageName.equals(objToCompare.packageName)) {
                return false;
            }

            /*
             * We're OK if either className is null (for instance because the
             * entry was built from PackageManager.getInstalledPackages()), or
             * if both class names match.
             */
            if ((this.className == null) || (objToCompare.className == null)
                    || this.className.equals(objToCompare.className)) {
                return true;
            }
        }
        return false;
    }

    /** Contains a dummy {@link AppEntry} for empty lists. */
    public static AppEntry placeholder = null;
    static {
        // The "#<npi>" package name marks this dummy entry so that it never equals a real app.
        AppEntry.placeholder = new AppEntry();
        AppEntry.placeholder.label = "No partially installed apps found. Select this entry to learn about partially installed apps";
        AppEntry.placeholder.packageName = "#<npi>";
    }
}
