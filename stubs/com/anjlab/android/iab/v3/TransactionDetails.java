// Stand-in for the billing library's transaction details: what a completed purchase reports.
package com.anjlab.android.iab.v3;

import java.util.Date;

/**
 * Each field is set once by the package-private constructor and cannot change afterwards.
 */
public class TransactionDetails {

    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final Date purchaseTime;
    public final PurchaseInfo purchaseInfo;

    TransactionDetails(String productId, String orderId, String purchaseToken, Date purchaseTime,
                       PurchaseInfo purchaseInfo) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseInfo = purchaseInfo;
    }
}
