package com.peldelia.gamelunesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.peldelia.gamelunesdk.ui.common.WebViewActivity;

import java.util.Map;

/**
 * Web payment choice in the pay dialog.
 */
class PeldeLiaSDKDo$8 implements View.OnClickListener {
                        final PeldeLiaSDKDo sdkDo;
                        private final Map params;
                        private final Context context;
                        private final AlertDialog dialog;

                        PeldeLiaSDKDo$8(PeldeLiaSDKDo sdkDo, Map params, Context context, AlertDialog dialog) {
                            this.sdkDo = sdkDo;
                            this.params = params;
                            this.context = context;
                            this.dialog = dialog;
                        }

                        @Override
                        public void onClick(View v) {
                            // The params map is serialized with fastjson and handed to the web
                            // page as "requestData".
                            String requestData = JSON.toJSONString(params);
                            Intent intent = new Intent(context,WebViewActivity.class);
                            // Tag 1 tells WebViewActivity which page to open.
                            intent.putExtra("tag", 1);
                            intent.putExtra("requestData",requestData);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    }
