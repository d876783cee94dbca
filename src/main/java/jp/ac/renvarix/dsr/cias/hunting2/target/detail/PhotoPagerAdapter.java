/*
 * Supplies pages to the photo pager. The page count is the list size, and each page is a new
 * instance of the given fragment class with the photo's ID under "ingID", the key PhotoFragment
 * reads. For an empty list, getItem returns null.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
    private List items;
    private Class fragmentClass;

    public PhotoPagerAdapter(FragmentManager fm, List items, Class fragmentClass)
    {
        super(fm);
        this.items = items;
        this.fragmentClass = fragmentClass;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Fragment getItem(int position)
    {
        Fragment fragment = null;
        if (items.size() != 0 && items.size() >= position)
        {
            Bundle args = new Bundle();
            ArchiveItem photo = (ArchiveItem) items.get(position);
            args.putString("ingID", photo.id);
            try
            {
                // newInstance needs a public no-argument constructor. If it fails, the stack trace
                // is printed and null is returned.
                fragment = (Fragment) this.fragmentClass.newInstance();
                fragment.setArguments(args);
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return fragment;
    }
}
