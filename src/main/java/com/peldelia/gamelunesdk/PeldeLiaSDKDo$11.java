package com.peldelia.gamelunesdk;

import android.view.View;

/**
 * Opens the user center, which removes the float button first.
 */
class PeldeLiaSDKDo$11 implements View.OnClickListener {
    final PeldeLiaSDKDo sdkDo;

    PeldeLiaSDKDo$11(PeldeLiaSDKDo sdkDo) {
        this.sdkDo = sdkDo;
    }

    @Override
    public void onClick(View v) {
        sdkDo.GLUserCenter();
    }
}
