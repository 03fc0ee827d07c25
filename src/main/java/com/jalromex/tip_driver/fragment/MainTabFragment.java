/*
 * Builds a four-page swiping screen with a scrollable tab strip above it. An adapter creates the
 * calendar, wait-job, queue-map and close-job fragments by position. The tab strip is bound to the
 * pager, and setupTabs then gives each tab a custom text view. That order matters: binding creates
 * the tabs from the adapter's count, and only after that can getTabAt reach indices 0 to 3.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalromex.tip_driver.R;

public class MainTabFragment extends Fragment {

    /**
     * Both are assigned in initViews and used by setupTabs, so setupTabs must not run before
     * initViews.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab indices must match the adapter's positions, for example tab 2 labels the
     * QueueMapFragment page. The text comes only from these custom views, because every page title
     * is empty.
     */
    private void setupTabs() {

        // Calendar
        TextView tabOne = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        // The layout is inflated with a null parent, so its root must itself be a TextView for the
        // cast above to succeed.
        tabOne.setText(getResources().getString(R.string.calendar_tab));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        // Wait Job
        TextView tabTwo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        tabTwo.setText(getResources().getString(R.string.wait_job_tab));
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        // Que Job
        TextView tabThree = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        tabThree.setText(getResources().getString(R.string.que_job_tab));
        tabLayout.getTabAt(2).setCustomView(tabThree);

        // Close Job
        TextView tabFour = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        tabFour.setText(getResources().getString(R.string.close_job_tab));
        tabLayout.getTabAt(3).setCustomView(tabFour);
    }

    private void initViews(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager is used because the pages are nested in this fragment.
        // FragmentPagerAdapter keeps each page once created, so getItem runs only the first time a
        // position is needed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return CalendarFragment.newInstance();
                    case 1:
                        return CalendarFragment2.newInstance();
                    case 2:
                        return QueueMapFragment.newInstance();
                    case 3:
                        return CalendarCloseJobFragment.newInstance();
                }
                // Positions outside 0 to 3 would return null, but getCount keeps the pager from
                // asking for them.
                return null;
            }

            @Override
            public int getCount() {
                // This count must agree with the switch above and with the four getTabAt calls in
                // setupTabs.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each position gets an empty title; labels come from the custom tab views
                // instead.
                switch (position) {
                    default:
                        return "";
                }
            }
        });

        // Every callback is empty, so page changes trigger no extra work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Scrollable mode lets the tabs keep their natural width and scroll sideways instead of
        // being squeezed to fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.colorDarkGray));
        // setupWithViewPager rebuilds the tabs from the adapter, replacing any custom views, which
        // is why setupTabs runs after it.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();
    }

    public static MainTabFragment newInstance() {

        MainTabFragment fragment = new MainTabFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_with_tab, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
