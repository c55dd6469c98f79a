package com.peldelia.gamelunesdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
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

            /**
             * The pay check answers the pay types it allows; the dialog offers web payment only
             * when "web" is among them.
             */
            @Override
            public void onSuccess(String url,String content, String flag) {
                sdkDo.cancelProBar();
                sdkDo.showPayDialog(context, params, JSON.parseObject(content).getJSONArray("payType").contains("web"));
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
