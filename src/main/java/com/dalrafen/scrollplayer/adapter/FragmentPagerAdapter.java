/*
 * Pager adapter over a list of fragments that stays empty, with a count of 0, until initViews
 * fills it. initViews adds, in order, the introduce, personal center and settings pages. The
 * update methods forward to the first page by casting index 0 to IntroduceFragment, so they need
 * initViews to have run first.
 */
package com.dalrafen.scrollplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.fragment.maininterface.IntroduceFragment;
import com.dalrafen.scrollplayer.fragment.maininterface.PersonalCenterFragment;
import com.dalrafen.scrollplayer.fragment.maininterface.SetFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int location) {
        return fragments.get(location);
    }

    /**
     * Old pages get removeAllView before the list is rebuilt with three new fragments, so getCount
     * becomes 3.
     */
    public void initViews() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).removeAllView();
        }
        fragments.clear();
        fragments.add(new IntroduceFragment());
        fragments.add(new PersonalCenterFragment());
        fragments.add(new SetFragment());
    }

    public void updatePhtotSize() {
        ((IntroduceFragment) fragments.get(0)).updatePhotoSize();
    }

    public void updateWxNumber(String wxNumber) {
        ((IntroduceFragment) fragments.get(0)).updateWxNumber(wxNumber);
    }

    public void refreshQrCOde() {
        ((IntroduceFragment) fragments.get(0)).refreshQrCode();
    }
}
