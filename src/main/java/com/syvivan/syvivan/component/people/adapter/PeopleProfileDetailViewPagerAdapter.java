/*
 * Supplies the profile detail pager with its two fragments, both created once in the constructor
 * and returned as the same instances on every getItem call. Position 0 is the detail page and
 * position 1 the QR page; the QR page can be reached only while the QR flag makes getCount report
 * 2.
 */
package com.syvivan.syvivan.component.people.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailQrFragment;

public class PeopleProfileDetailViewPagerAdapter extends FragmentPagerAdapter {
    private PeopleProfileDetailFragment mPeopleProfileDetailFragment;
    private PeopleProfileDetailQrFragment mPeopleProfileDetailQrFragment;

    private boolean isQrProfileEnabled;

    public boolean isQrProfileEnabled() {
        return isQrProfileEnabled;
    }

    public void setQrProfileEnabled(boolean qrProfileEnabled) {
        isQrProfileEnabled = qrProfileEnabled;
    }

    /**
     * These values match the positions handled by getItem.
     */
    public static int PROFILE_DETAIL_FRAGMENT = 0;
    public static int PROFILE_DETAIL_QR_FRAGMENT = 1;


    public PeopleProfileDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mPeopleProfileDetailFragment = new PeopleProfileDetailFragment();
        mPeopleProfileDetailQrFragment = new PeopleProfileDetailQrFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return mPeopleProfileDetailFragment;
            case 1:
                return mPeopleProfileDetailQrFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Changing the flag alone does not change a pager that is already laid out; the pager
        // reads the new count after notifyDataSetChanged is called on this adapter.
        return isQrProfileEnabled() ? 2 : 1;
    }
}
