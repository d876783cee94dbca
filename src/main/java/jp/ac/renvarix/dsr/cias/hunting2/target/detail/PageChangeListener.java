/*
 * Keeps the activity in step with the pager. On each page selection it copies the selected photo's
 * ID and position into the activity and redraws the options menu. The scroll callbacks do nothing.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.detail;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final DisplayIngPhotoActivity activity;

    PageChangeListener(DisplayIngPhotoActivity activity)
    {
        this.activity = activity;
    }

    public final void onPageSelected(int position)
    {
        // The position indexes the same photos list the adapter was built from, so the ID matches
        // the page on screen.
        this.activity.currentIngId = ((ArchiveItem) this.activity.photos.get(position)).id;
        this.activity.currentIndex = position;

        activity.invalidateOptionsMenu();
        new StringBuilder().append("ViewPager.getCurrentItem = ").append(activity.viewPager.getCurrentItem());
        ViewGroup.LayoutParams params = activity.viewPager.getLayoutParams();
        new StringBuilder().append("ViewPager.layoutParams: width=").append(params.width).append(", height=").append(params.height);
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public final void onPageScrollStateChanged(int state)
    {
    }
}
