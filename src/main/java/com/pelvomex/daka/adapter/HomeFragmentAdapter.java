/*
 * Supplies the two pages of a tabbed device list; each page is a DeviceListFragment that learns
 * its type through the "type" argument.
 */
package com.pelvomex.daka.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvomex.daka.fragment.DeviceListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * ids and titles are parallel lists: page i gets type ids[i] and tab title titles[i].
     */
    public ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(0,1));
    public ArrayList<String> titles = new ArrayList<>(Arrays.asList("全部设备", "历史设备"));
    /**
     * Fixed at construction from the size of ids, so later edits to ids do not change the page
     * count.
     */
    private int num = ids.size();
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Fragments are cached by position, so each page's fragment is created once per adapter; the
     * Bundle is built on every call but attached only on first creation.
     */
    private Fragment createFragment(int position) {
        int index = position;
        Fragment fragment = mFragmentHashMap.get(index);
        Bundle args = new Bundle();
        args.putInt("type", ids.get(index));
        if (fragment == null) {
            fragment = new DeviceListFragment();
            fragment.setArguments(args);
            mFragmentHashMap.put(index, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return num;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position) + "";
    }
}
