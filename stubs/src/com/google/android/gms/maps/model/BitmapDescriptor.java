// Stand-in for Google Play services maps BitmapDescriptor (not served / needs Play services): holds the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker, made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
