package com.peldelia.gamelunesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Google Play choice in the pay dialog.
 */
class PeldeLiaSDKDo$7 implements View.OnClickListener {
                        final PeldeLiaSDKDo sdkDo;
                        private final Context context;
                        private final Map params;
                        private final AlertDialog dialog;

                        PeldeLiaSDKDo$7(PeldeLiaSDKDo sdkDo, Context context, Map params, AlertDialog dialog) {
                            this.sdkDo = sdkDo;
                            this.context = context;
                            this.params = params;
                            this.dialog = dialog;
                        }

                        @Override
                        public void onClick(View v) {
                            // The progress bar is shown before the request starts, and the dialog
                            // closes right away rather than waiting for the result.
                            sdkDo.showProBar();
                            sdkDo.googlePay(context,params);
                            dialog.cancel();
                        }
                    }
