package com.dallador.android.appdialer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Activity that manages the tutorial that guides first-time users through the
 * use of this application.
 * 
 */
public class TutorialActivity extends FragmentActivity {

    /**
     * Resources for each page's title.
     */
    final static int titles[] = { R.string.tutorial_page1_title,
            R.string.tutorial_page2_title, R.string.tutorial_page3_title,
            R.string.tutorial_page4_title, R.string.tutorial_page5_title,
            R.string.tutorial_page6_title, R.string.tutorial_page7_title };

    /**
     * Resources for each page's text.
     */
    final static int texts[] = { R.string.tutorial_page1_text,
            R.string.tutorial_page2_text, R.string.tutorial_page3_text,
            R.string.tutorial_page4_text, R.string.tutorial_page5_text,
            R.string.tutorial_page6_text, R.string.tutorial_page7_text };

    /* The {@link ViewPager} used to manage one of the pages. */
    ViewPager pager;

    /* The "back" button. */
    private Button backButton;

    /* The "continue" button. */
    private Button nextButton;

    /* Small images used to show progress throughout the tutorial. */
    private ImageView indicators[] = new ImageView[titles.length];

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before updateControls runs, because it reads the pager and the
        // buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        this.pager = (ViewPager) findViewById(R.id.tutorial_pager);
        this.pager.setAdapter(new TutorialPagerAdapter(this,
                getSupportFragmentManager()));
        this.pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
        this.backButton = (Button) findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(new PreviousPageClickListener(this));
        this.nextButton = (Button) findViewById(R.id.next_btn);
        this.nextButton.setOnClickListener(new NextPageClickListener(this));
        findViewById(R.id.close_btn).setOnClickListener(
                new TutorialCloseListener(this));

        // Load the progress indicators.
        final int ids[] = { R.id.progressbarImageView1,
                R.id.progressbarImageView2, R.id.progressbarImageView3,
                R.id.progressbarImageView4, R.id.progressbarImageView5,
                R.id.progressbarImageView6, R.id.progressbarImageView7 };
        // There must be exactly one indicator ID per title, because the indicators array is sized
        // from titles.
        for (int i = 0; i < ids.length; i++) {
            this.indicators[i] = (ImageView) findViewById(ids[i]);
        }
        updateControls();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        int page = this.pager.getCurrentItem();
        // Back goes to the previous page, and leaves the tutorial only from the first page.
        if (page > 0) {
            this.pager.setCurrentItem(page - 1);
            updateControls();
        } else {
            finish();
        }
    }

    /**
     * Sets the visibility of the controls in the tutorial screen.
     */
    final void updateControls() {
        int page = this.pager.getCurrentItem();
        this.backButton.setEnabled(page > 0);
        this.nextButton.setEnabled(page < (titles.length - 1));
        // Pages up to and including the current one show as done, and the rest as pending. On page
        // 2 of 7, indicators 0 to 2 are on and 3 to 6 are off.
        for (int i = 0; i <= page; i++) {
            this.indicators[i]
                    .setImageResource(R.drawable.presence_online);
        }
        for (int i = page + 1; i < titles.length; i++) {
            this.indicators[i]
                    .setImageResource(R.drawable.presence_invisible);
        }
    }
}
