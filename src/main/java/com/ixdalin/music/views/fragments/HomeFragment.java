/*
 * Builds the home screen from a ViewPager and a TabLayout bound to it; an inner adapter supplies
 * both the three child fragments and the tab titles, positions 0, 1 and 2 being suggested, songs
 * and albums. The rate dialog is shown only after the tabs are set up.
 */
package com.ixdalin.music.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdalin.music.R;
import com.kobakei.ratethisapp.RateThisApp;

/**
 * Home screen: tabs for the suggested, songs and albums lists. With the argument rate_us set to
 * true it also shows the rate dialog.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ViewPager viewPager = view.findViewById(R.id.home_viewPager);
        TabLayout tabLayout = view.findViewById(R.id.home_tabLayout);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        // Keeps all three tabs loaded, so switching tabs does not reload them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // getArguments is null when the fragment was created without a bundle, and a missing
        // rate_us counts as false.
        if (getArguments() != null && getArguments().getBoolean("rate_us", false) && getContext() != null) {
            RateThisApp.showRateDialog(getContext());
        }
        return view;
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            // Only the page on screen is resumed; the others stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 falls to the default case; FragmentPagerAdapter calls getItem only when
            // it holds no fragment for that position yet.
            switch (position) {
                case 1:
                    return new SongsFragment();
                case 2:
                    return new AlbumsFragment();
                default:
                    return new SuggestedFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the positions getItem and getPageTitle handle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getResources().getString(R.string.tab_songs);
                case 2:
                    return getResources().getString(R.string.tab_albums);
                default:
                    return getResources().getString(R.string.tab_suggested);
            }
        }
    }
}
