// Stand-in for the billing library's product listing; the SDK only keeps a reference to one.
package com.anjlab.android.iab.v3;

public class SkuDetails {
}
