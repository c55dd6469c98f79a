/*
 * Handles a tap on the floating button by opening UserCenterActivity from the service's
 * application context. It then asks the SDK singleton to remove the floating button.
 */
package com.peldelia.gamelunesdk.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.ui.center.UserCenterActivity;

class FloatClickListener implements View.OnClickListener {
    private final FloatViewService service;

    FloatClickListener(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Context context = service.getApplicationContext();
        Intent intent = new Intent(context, UserCenterActivity.class);
        // The context here is not an activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        PeldeLiaSDK.getInstance().destoryFloatButton();
    }
}
