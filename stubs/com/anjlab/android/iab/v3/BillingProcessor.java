// Stand-in for the Google Play in-app billing library (anjlab BillingProcessor). There is no Play
// Store here: IT ANSWERS UNPAID. purchase(...) starts the purchase flow activity for result
// (action PURCHASE_ACTION, request code PURCHASE_FLOW_REQUEST_CODE); handleActivityResult then
// reports onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null). Only a test may make it
// paid, through setPaidForTest(true); then a RESULT_OK purchase result reports onProductPurchased
// with a generated order id and token, and the product stays owned until consumePurchase.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BillingProcessor {

    public static final int PURCHASE_FLOW_REQUEST_CODE = 0xB111;
    public static final String PURCHASE_ACTION = "com.anjlab.stub.PURCHASE";
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static final String TAG = "Billing";
    private static volatile boolean paid;

    public interface IBillingHandler {
        void onBillingInitialized();

        void onPurchaseHistoryRestored();

        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    private final String licenseKey;
    private final IBillingHandler handler;
    private final Set<String> owned = new LinkedHashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean released;
    private String pendingProductId;
    private String pendingPayload;

    /** For tests only: true makes purchases succeed; main code never calls it. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Always true in this stub; the library checks whether the device offers the Play billing
     * service.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.licenseKey = licenseKey;
        this.handler = handler;
        // The stub reports initialization on the next main-looper turn instead of after binding to
        // the Play billing service. It skips the callback if release() came first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /**
     * In this stub release only blocks later purchases and a pending init callback; the library
     * unbinds from the billing service.
     */
    public void release() {
        released = true;
    }

    public synchronized List<String> listOwnedProducts() {
        return new ArrayList<String>(owned);
    }

    public synchronized boolean consumePurchase(String productId) {
        return owned.remove(productId);
    }

    public boolean purchase(Activity activity, String productId, String developerPayload) {
        if (released || productId == null) {
            return false;
        }
        synchronized (this) {
            if (owned.contains(productId)) {
                handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, null);
                return false;
            }
            pendingProductId = productId;
            pendingPayload = developerPayload;
        }
        Log.i(TAG, "purchase flow for " + productId);
        Intent intent = new Intent(PURCHASE_ACTION);
        intent.putExtra("productId", productId);
        intent.putExtra("developerPayload", developerPayload);
        activity.startActivityForResult(intent, PURCHASE_FLOW_REQUEST_CODE);
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        String productId;
        String payload;
        synchronized (this) {
            productId = pendingProductId;
            payload = pendingPayload;
            pendingProductId = null;
            pendingPayload = null;
        }
        if (productId == null) {
            Log.w(TAG, "purchase result with no purchase under way");
            return true;
        }
        // Unlike the library, the stub does not read the result intent: paid comes only from the
        // static test flag and the result code.
        if (!paid || resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "purchase of " + productId + " not paid");
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            return true;
        }
        TransactionDetails details;
        try {
            details = buildTransaction(productId, payload);
        } catch (JSONException | NoSuchAlgorithmException e) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, e);
            return true;
        }
        synchronized (this) {
            owned.add(productId);
        }
        Log.i(TAG, "purchased " + productId + " order " + details.orderId);
        handler.onProductPurchased(productId, details);
        return true;
    }

    private TransactionDetails buildTransaction(String productId, String payload)
            throws JSONException, NoSuchAlgorithmException {
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        String token = UUID.randomUUID().toString();
        Date time = new Date();
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("productId", productId);
        json.put("purchaseToken", token);
        json.put("developerPayload", payload == null ? "" : payload);
        json.put("purchaseTime", time.getTime());
        String responseData = json.toString();
        // No Play key signs here: the signature is a digest of the data with the app's key.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(String.valueOf(licenseKey).getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(digest.digest(responseData.getBytes(StandardCharsets.UTF_8)),
                Base64.NO_WRAP);
        return new TransactionDetails(productId, orderId, token, time, new PurchaseInfo(responseData, signature));
    }
}
