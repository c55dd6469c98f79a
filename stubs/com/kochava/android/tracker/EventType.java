// Stand-in for the Kochava tracker's standard event types (only those the project sends).
package com.kochava.android.tracker;

public enum EventType {
    Purchase
}
