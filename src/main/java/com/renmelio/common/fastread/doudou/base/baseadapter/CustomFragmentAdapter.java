/*
 * Pager adapter that keeps every page's fragment alive. destroyItem does nothing, so pages are
 * never detached. instantiateItem writes the fragment the pager really uses back into the list,
 * which is the caller's own list object.
 */
package com.renmelio.common.fastread.doudou.base.baseadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CustomFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CustomFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore, super returns the fragment it finds again in the FragmentManager
        // rather than the one in the list. Storing it keeps the list pointing at the live
        // instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }
}
