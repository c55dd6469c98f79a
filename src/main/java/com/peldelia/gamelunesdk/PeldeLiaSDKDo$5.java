package com.peldelia.gamelunesdk;

import android.content.Context;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;

import java.util.Map;

/**
 * Callback for a payment request that keeps its context and params so the payment can be retried.
 */
class PeldeLiaSDKDo$5 extends HttpCallbackListener {
            final PeldeLiaSDKDo sdkDo;
            private final Context context;
            private final Map params;

            PeldeLiaSDKDo$5(PeldeLiaSDKDo sdkDo, Context context, Map params) {
                this.sdkDo = sdkDo;
                this.context = context;
                this.params = params;
            }

            @Override
            public void onSuccess(String url,String content, String flag) {
            }

            @Override
            public void onFailure(String url,int code, HttpRequest.Error error) {
                // Only code 9777 with error.res 4 refreshes the token and retries; any other
                // failure just hides the progress bar.
                if (code == 9777 && error.res == 4) {
                    sdkDo.reflushTokenLogin(context,params,sdkDo.application.getUser());
                }else{
                    sdkDo.cancelProBar();
                }
            }
        }
