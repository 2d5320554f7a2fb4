/*
 * Supplies a ViewPager with exactly one page: a ConversationFragment created once in the
 * constructor and returned for every position, since getCount fixes the count at one.
 */
package com.gallenia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallenia.fragments.ConversationFragment;

public class MainContainerSectionsPagerAdapter extends FragmentPagerAdapter {

    ConversationFragment conversationFragment = null;

    public MainContainerSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.conversationFragment = ConversationFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        return conversationFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
