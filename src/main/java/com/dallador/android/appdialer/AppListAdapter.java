package com.dallador.android.appdialer;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class in charge of generating both normal and compact views for the GUI.
 * 
 */
public final class AppListAdapter extends ArrayAdapter {
    /** The ID of the view to use to display the active list. */
    public static int rowLayoutId = 0;

    /** The parent {@link Activity }. */
    private Activity activity = null;

    /**
     * Default constructor for this class.
     * 
     * @param ctx
     *            The parent {@link Activity }.
     */
    public AppListAdapter(Activity ctx) {
        super(ctx, 0);
        this.activity = ctx;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and only a missing row is inflated from the current layout id.
        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(AppListAdapter.rowLayoutId, parent,
                    false);
        }

        AppEntry entry = (AppEntry) getItem(position);
        // Optimize the icon to show.
        ImageView iconView = (ImageView) convertView
                .findViewById(R.id.approwicon);
        // When a recycled row last showed another entry, that entry's icon is dropped so its
        // bitmap can be freed.
        if (AppEntry.recycleIcons && iconView.getTag() != null
                && iconView.getTag() instanceof AppEntry
                && !iconView.getTag().equals(entry)) {
            Log.v("App Dialer", "Forgetting icon for "
                    + ((AppEntry) iconView.getTag()).label);
            // Clean icon information.
            ((AppEntry) iconView.getTag()).clearIcon();

            // Force the underlying drawable as null so it can be released if
            // its underlying bitmap is allocated.
            iconView.setImageDrawable(null);
        }
        // The tag records which entry this row shows, for the check above the next time the row is
        // reused.
        iconView.setTag(entry);
        if (AppEntry.showIcons) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(entry.getIcon(this.activity));
        } else {
            iconView.setVisibility(View.GONE);
        }
        final TextView textView = (TextView) convertView
                .findViewById(R.id.approwtext);

        textView.setText(entry.label);
        return convertView;
    }

}
