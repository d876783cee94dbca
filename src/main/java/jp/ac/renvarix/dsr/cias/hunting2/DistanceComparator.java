/*
 * Sorts ArchiveItem objects by straight-line distance from the shared current location, nearest
 * first. Each comparison measures both items with Location.distanceBetween. When no current
 * location is set, every pair compares as equal, so the sort has no distance order to apply.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

public final class DistanceComparator implements Comparator {

    @Override
    public final int compare(Object pt1, Object pt2) {
        ArchiveItem data1 = (ArchiveItem) pt1;
        ArchiveItem data2 = (ArchiveItem) pt2;

        // Without a current location there is no reference point, so control falls through to
        // return 0.
        if (MemoryHuntingApplication.currentLocation != null) {
            LatLng latlng1 = data1.location;
            LatLng latlng2 = data2.location;

            // Location.distanceBetween writes the distance in meters into index 0 of the array it
            // is given, so each array needs only one slot.
            float[] distance1 = new float[1];
            float[] distance2 = new float[1];

            Location.distanceBetween(
                    MemoryHuntingApplication.currentLocation.latitude,
                    MemoryHuntingApplication.currentLocation.longitude,
                    latlng1.latitude,
                    latlng1.longitude,
                    distance1);
            Location.distanceBetween(
                    MemoryHuntingApplication.currentLocation.latitude,
                    MemoryHuntingApplication.currentLocation.longitude,
                    latlng2.latitude,
                    latlng2.longitude,
                    distance2);

            // Equal distances and any comparison that is neither less nor greater fall through to
            // 0. For example, 120.5 against 80.0 returns 1.
            if (distance1[0] < distance2[0]) {
                return -1;
            } else if (distance1[0] > distance2[0]) {
                return 1;
            }
        }
        return 0;
    }
}
