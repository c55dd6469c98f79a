// Stand-in for the Facebook SDK's share content: the base of what ShareDialog can share. Each kind
// describes itself in the extras of the share intent.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {

    /** Puts a "content_type" extra and the kind's own extras on the share intent. */
    public abstract void describeInto(Intent intent);
}
