// Stand-in for the Kochava tracker's standard event: its type and the values set on it, which
// Feature.eventStandard sends as a JSON object.
package com.kochava.android.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParameters {

    final EventType type;
    private final JSONObject values = new JSONObject();

    public EventParameters(EventType type) {
        this.type = type;
    }

    public EventParameters userId(String userId) {
        return put("user_id", userId);
    }

    public EventParameters currency(String currency) {
        return put("currency", currency);
    }

    public EventParameters price(float price) {
        return put("price", price);
    }

    public EventParameters orderId(String orderId) {
        return put("order_id", orderId);
    }

    public EventParameters receiptId(String receiptId) {
        return put("receipt_id", receiptId);
    }

    public EventParameters referralFrom(String referralFrom) {
        return put("referral_from", referralFrom);
    }

    String toJson() {
        return values.toString();
    }

    private EventParameters put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
        }
        return this;
    }
}
