// Stand-in for the Facebook Android SDK 4.x SharePhoto (not served).
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * A photo to share.
 */
public final class SharePhoto {

    private final Bitmap bitmap;
    private final boolean userGenerated;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        userGenerated = builder.userGenerated;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean getUserGenerated() {
        return userGenerated;
    }

    /**
     * Builds a {@link SharePhoto}.
     */
    public static final class Builder {

        private Bitmap bitmap;
        private boolean userGenerated;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        /** Copies the fields of {@code photo}. */
        public Builder readFrom(SharePhoto photo) {
            // A null photo throws here, unlike the SDK's builder, which returns itself unchanged.
            return setBitmap(photo.getBitmap()).setUserGenerated(photo.getUserGenerated());
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
