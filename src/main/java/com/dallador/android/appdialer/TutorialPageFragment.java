package com.dallador.android.appdialer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment that shows a tutorial page.
 * 
 */
public final class TutorialPageFragment extends Fragment {

    /**
     * Reference to the activity.
     */
    final TutorialActivity activity;

    /* The "index" of the page this instance represents. */
    int pageIndex = 0;

    /* Used by the framework to restore a page, whose index then comes from its arguments. */
    public TutorialPageFragment() {
        this(null, 0);
    }

    public TutorialPageFragment(TutorialActivity ta, int position) {
        super();
        this.activity = ta;
        this.pageIndex = position;
        Bundle args = new Bundle();
        args.putInt("pageIndex", position);
        setArguments(args);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        this.pageIndex = getArguments().getInt("pageIndex");
        View view = inflater.inflate(R.layout.tutorial_page, container, false);

        // If possible, disable the message scrollview's scrollbars.
        View scroll = view.findViewById(R.id.scrollView1);
        // Throwable is caught because older platforms raise a linkage error for the missing
        // method, not an Exception.
        try {
            Android16Compatibility.disableScrollbarFading(scroll);
        } catch (Throwable e) {
            /* Ignore */
        }

        TextView titleView = (TextView) view.findViewById(R.id.tutorial_title);
        TextView textView = (TextView) view.findViewById(R.id.tutorial_text);
        // An index outside the arrays shows a placeholder page instead of throwing.
        if (this.pageIndex >= 0 && this.pageIndex < TutorialActivity.titles.length) {
            titleView.setText(TutorialActivity.titles[this.pageIndex]);
            textView.setText(TutorialActivity.texts[this.pageIndex]);
        } else {
            titleView.setText("Page " + this.pageIndex);
            textView.setText("<no text here>");
        }
        return view;
    }

}
