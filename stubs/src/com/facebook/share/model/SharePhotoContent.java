// Stand-in for the Facebook Android SDK 4.x SharePhotoContent (not served).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photos to share.
 */
public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    /**
     * Builds a {@link SharePhotoContent}.
     */
    public static final class Builder {

        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        /** Adds a copy of {@code photo}. */
        public Builder addPhoto(SharePhoto photo) {
            // A null photo throws here, unlike the SDK, which skips it.
            photos.add(new SharePhoto.Builder().readFrom(photo).build());
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
