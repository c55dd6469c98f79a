// Stand-in for the Facebook SDK's link content: a link to share.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    @Override
    public void describeInto(Intent intent) {
        // Stub only: the SDK's content has no describeInto. A null link gives a null content_url
        // extra.
        intent.putExtra("content_type", "link");
        intent.putExtra("content_url", contentUrl == null ? null : contentUrl.toString());
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
