/*
 * Feeds a pager with fragments in the order they were added, with optional tab titles kept in a
 * second list at matching positions. The base class asks getItem for a page's fragment by
 * position.
 */
package com.garneno.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class ViewPagerAdapter extends FragmentStatePagerAdapter
{
    /*--------------------------------------------- Variables Declarations----------------------------------------------------------------------*/

    private ArrayList<Fragment> frags = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    FragmentManager supportFragmentManager;
    /*--------------------------------------------- Variables Declarations---------------------------------------------------------------*/

    public ViewPagerAdapter(FragmentManager fm)
    {
        super(fm);
        supportFragmentManager = fm;
    }

    public void addFragment(Fragment frag)
    {
        frags.add(frag);
    }

    /**
     * Titles line up with fragments by position, so either every fragment is added through this
     * overload or none is; getPageTitle indexes titles with the fragment position.
     */
    public void addFragment(Fragment frag, String title) {
        frags.add(frag);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (titles.size() > 0)
            return titles.get(position);
        else
            return "";

    }

    @Override
    public Fragment getItem(int i)
    {
        return frags.get(i);
    }

    @Override
    public int getCount()
    {
        return frags.size();
    }
}
