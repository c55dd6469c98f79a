package com.peldelia.gamelunesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The SDK's public face: the one instance that the game and the SDK's own screens call.
 */
public class PeldeLiaSDK extends PeldeLiaSDKDo {

    /**
     * The result an SDK screen gives when its close button ends it.
     */
    public static final int RESULT_CODE_CLOSE_BTN = 1001;

    private static PeldeLiaSDK instance;

    public static synchronized PeldeLiaSDK getInstance() {
        if (instance == null) {
            instance = new PeldeLiaSDK();
        }
        return instance;
    }

    private PeldeLiaSDK() {
    }

    @Override
    public void GLInit(Activity activity, PeldeLiaCallbackListener.PeldeLiaSDKCallbackListener callbackListener) {
        super.GLInit(activity, callbackListener);
    }

    @Override
    public void GLLogin() {
        super.GLLogin();
    }

    @Override
    public void GLLogout() {
        super.GLLogout();
    }

    @Override
    public void GLUserCenter() {
        super.GLUserCenter();
    }

    @Override
    public void GLIsFloatButton(boolean boo) {
        super.GLIsFloatButton(boo);
    }

    @Override
    public void GLSetFloatButtonStyle(@GLFloatButtonStyle String style) {
        super.GLSetFloatButtonStyle(style);
    }

    @Override
    public void GLLanguage(@GLLan String language) {
        super.GLLanguage(language);
    }

    @Override
    public void GLPay(Context context, String productTitle, Map<String, Object> extra) {
        super.GLPay(context, productTitle, extra);
    }

    /**
     * The player finished the game's guide.
     */
    public void GLEventMonitorForGuide(String guideType, String guideID, String guideStepName) {
        eventMonitorForGuide(guideType, guideID, guideStepName);
    }

    /**
     * The player opened the game's shop.
     */
    public void GLEventMonitorForOpenProductList() {
        eventMonitorForOpenProductList();
    }

    /**
     * The player reached a level; it is tracked when the settings name it.
     */
    public void GLEventMonitorForLevel(String levelJson) {
        eventMonitorForLevel(levelJson);
    }

    /**
     * The player made an achievement.
     */
    public void GLEventMonitorForAchievement() {
        eventMonitorForAchievement();
    }

    /**
     * The player upgraded the guest account in the user center.
     */
    @Override
    public void eventMonitorForAccountUpgrade() {
        super.eventMonitorForAccountUpgrade();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return super.handleActivityResult(requestCode, resultCode, data);
    }
}
