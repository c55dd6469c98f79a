package com.peldelia.gamelunesdk;

import com.peldelia.gamelunesdk.util.CrashHandler;

/**
 * Removes the float button when the crash handler fires.
 */
class PeldeLiaSDKDo$2 implements CrashHandler.OncrashHandler {
    final PeldeLiaSDKDo sdkDo;

    PeldeLiaSDKDo$2(PeldeLiaSDKDo sdkDo) {
        this.sdkDo = sdkDo;
    }

    @Override
    public void onCrashHandler(Throwable ex) {
        sdkDo.destoryFloatButton();
    }
}
