/*
 * Shows a four-page intro carousel. The activity builds a list of PageInfo entries, and
 * IntroPagerAdapter turns each entry into an IntroFragment through its argument bundle. The
 * activity itself also serves as page transformer, page-change listener and click listener. As
 * pages slide, their title, description and image fade and shift at different rates. On the last
 * page the skip button reads done, and tapping it closes the activity.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allanor.customer.R;
import com.allanor.customer.ui.util.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class AppDemoActivity extends BaseSessionActivity implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Read by the adapter for the page count and each page's content; filled once in onCreate
     * before the adapter is set.
     */
    public List<PageInfo> pages = new ArrayList<>();

    public ViewPager pager;
    public TextView skipButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_demo);
        ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.vp_indicator);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        pager = (ViewPager) findViewById(R.id.view_pager);

        // PageInfo takes the body text first and the header last.
        pages.add(new PageInfo(getString(R.string.screen_one_body), R.color.color_accent, R.drawable.wallet_demo, getString(R.string.screen_one_header)));
        pages.add(new PageInfo(getString(R.string.screen_two_body), R.color.color_green, R.drawable.delivery, getString(R.string.screen_2_header)));
        pages.add(new PageInfo(getString(R.string.screen_3_body), R.color.color_red, R.drawable.mobile_in_hand, getString(R.string.screen_3_header)));
        pages.add(new PageInfo(getString(R.string.screen_4_body), R.color.colorPrimaryDark, R.drawable.idea, getString(R.string.screen_4_header)));

        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        indicator.setupWithViewPager(pager);
        // The indicator gets this activity as its listener, so its clicks are routed to onClick.
        indicator.listener = this;
        pager.setPageTransformer(false, this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four pages, position 3 is the last, so the button shows done; moving back to any
        // earlier page restores skip.
        skipButton.setText(getString(position + 1 == pages.size() ? R.string.done_txt : R.string.skip));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Position is the page's offset from the centre, measured in page widths. Only pages strictly
     * between -1 and 1, and not exactly centred, are changed; all others keep the values last set
     * on them.
     */
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // Example: width 1080 and position 0.5 give an offset of 540 and alpha 0.5 for title,
        // description and image. The description is shifted by 1080 and the image by -108.
        float positionOffset = position * pageWidth;

        float absPosition = Math.abs(position);

        if (position <= -1.0f || position >= 1.0f) {
        } else if (position == 0.0f) {

        } else {
            View title = view.findViewById(R.id.title);
            title.setAlpha(1.0f - absPosition);

            View desc = view.findViewById(R.id.description);
            desc.setTranslationX(positionOffset * 2);
            desc.setAlpha(1.0f - absPosition);

            View imageView = view.findViewById(R.id.image);
            imageView.setAlpha(1.0f - absPosition);
            // Works out to -0.2 of the offset, so the image slides slightly against the page's
            // motion while the description moves twice as far with it.
            imageView.setTranslationX(positionOffset * 0.8f - positionOffset);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip) {
            finish();
        }

    }

    /**
     * Constructor parameters come in the order text, colour, image, title, which differs from the
     * field order.
     */
    public class PageInfo {
        public int color;
        public String text;
        public String title;
        public int imageRes;

        public PageInfo(String t, int c, int r, String ti) {
            color = c;
            text = t;
            title = ti;
            imageRes = r;
        }
    }

    /**
     * Non-static so that it can read the activity's page list.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Copies one PageInfo into the fragment's arguments. The key strings must match those
         * IntroFragment.onCreate reads, including "ttitlr".
         */
        @Override
        public Fragment getItem(int position) {
            PageInfo page = pages.get(position);
            IntroFragment fragment = new IntroFragment();
            Bundle b = new Bundle();
            b.putInt("color", page.color);
            b.putInt("id", page.imageRes);
            b.putInt("pos", position);
            b.putString("text", page.text);
            b.putString("ttitlr", page.title);
            fragment.setArguments(b);
            return fragment;
        }

    }

    /**
     * Static so the framework can recreate it from its arguments after a configuration change; it
     * holds no reference to the activity.
     */
    public static class IntroFragment extends Fragment {

        public String text;
        public String title;
        public int imageRes;
        public int position;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle b = getArguments();
            // Without arguments, the fields keep their defaults: null text and title, and image 0.
            if (b != null) {
                text = b.getString("text");
                imageRes = b.getInt("id");
                int color = b.getInt("color");
                title = b.getString("ttitlr");
                position = b.getInt("pos");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_intro_fragment, container, false);
            // The view is tagged with its page index.
            v.setTag(position);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView textView = (TextView) view.findViewById(R.id.description);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            textView.setText(text);
            image.setImageResource(imageRes);
            titleView.setText(title);


        }

    }
}
