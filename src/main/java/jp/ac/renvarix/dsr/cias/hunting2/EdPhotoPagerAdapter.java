/*
 * Feeds the photo pager one EdPhotoFragment per record, passing each record's id as the "edID"
 * argument. The list is held by reference, so removeItem also changes the caller's list. The pager
 * only sees that change after notifyDataSetChanged, and because getItemPosition answers
 * POSITION_NONE every notify rebuilds all live pages.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

public final class EdPhotoPagerAdapter extends FragmentStatePagerAdapter {
    private List photos;

    public EdPhotoPagerAdapter(FragmentManager fm, List edPhotos) {
        super(fm);
        StringBuilder constructorLog = new StringBuilder("DisplayEdPhotoFragmentPagerAdapter:constractor()")
                .append(hashCode());
        photos = edPhotos;
        StringBuilder sizeLog = new StringBuilder("DisplayEdPhotoFragmentPagerAdapter.mEdPhotoMetadataList:")
                .append(photos.size());
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        // An empty list yields no fragment.
        if (photos.size() != 0 && photos.size() >= position) {
            Bundle args = new Bundle();
            args.putString("edID", ((PhotoRecord) photos.get(position)).id);
            fragment = new EdPhotoFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public final void removeItem(int position) {
        // Positions outside the list are ignored instead of throwing.
        if (position >= 0 && position < photos.size()) {
            StringBuilder positionLog = (new StringBuilder("remove():position=")).append(position);
            StringBuilder idLog = (new StringBuilder(",edID=")).append(photoAt(position).id);
            photos.remove(position);
        }
    }

    @Override
    public final int getCount() {
        return photos.size();
    }

    /**
     * Returns null for any position outside the list, unlike List.get, which would throw.
     */
    public final PhotoRecord photoAt(int position) {
        PhotoRecord photo = null;
        if (position >= 0 && position < photos.size()) {
            photo = (PhotoRecord) photos.get(position);
        }
        return photo;
    }

    // Pages are always recreated.
    @Override
    public final int getItemPosition(Object object) {
        // After a removal no existing fragment keeps its slot, so each page is rebuilt from the
        // updated list.
        return POSITION_NONE;
    }

    @Override
    protected final void finalize() {
        StringBuilder builder = new StringBuilder("DisplayEdPhotoFragmentPagerAdapter:finalize()");
        builder.append(hashCode());
    }
}
