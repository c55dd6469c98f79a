// Stand-in for the billing library's purchase info: the purchase JSON (orderId, productId,
// purchaseToken, developerPayload, purchaseTime) and its signature.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final String responseData;
    public final String signature;

    PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
