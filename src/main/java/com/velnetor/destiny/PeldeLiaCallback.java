/*
 * Passes PeldeLiaSDK results to Unity with msg as the argument: code 1 goes to
 * FirstLoadContent.LoginPeldeLiaSuc, 2 to ClientListener.OnPaySuccess and 3 to
 * ClientListener.ChangeGamerSuccess.
 */
package com.velnetor.destiny;

import android.util.Log;

import com.peldelia.gamelunesdk.PeldeLiaCallbackListener;
import com.unity3d.player.UnityPlayer;

class PeldeLiaCallback implements PeldeLiaCallbackListener.PeldeLiaSDKCallbackListener {
    final MainActivity activity;

    PeldeLiaCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void callback(int code, String msg) {
        Log.d("PeldeLia1", msg);
        switch (code) {
            case 1:
                UnityPlayer.UnitySendMessage("FirstLoadContent", "LoginPeldeLiaSuc", msg);
                break;
            case 2:
                Log.d("PeldeLia2", msg);
                UnityPlayer.UnitySendMessage("ClientListener", "OnPaySuccess", msg);
                break;
            case 3:
                UnityPlayer.UnitySendMessage("ClientListener", "ChangeGamerSuccess", msg);
                break;
            // Any other code is only logged and never reaches Unity.
            default:
                break;
        }
    }

}
