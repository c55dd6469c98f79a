// Stand-in for the Facebook SDK's photo content: the photos to share in one post.
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    /** Besides the type, the intent gets "photo_count" and "photo_sizes" (e.g. "640x480"). */
    @Override
    public void describeInto(Intent intent) {
        ArrayList<String> sizes = new ArrayList<String>();
        for (SharePhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            // A photo with no bitmap is listed as "none". The real SDK puts no such extras on an
            // intent.
            sizes.add(bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        intent.putExtra("content_type", "photo");
        intent.putExtra("photo_count", photos.size());
        intent.putStringArrayListExtra("photo_sizes", sizes);
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
