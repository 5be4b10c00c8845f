/*
 * String values naming an event's status, either expired or active.
 */
package com.eltetro.android.constant;

public class EventType {
    public static final String EXPIRED = "expired";
    public static final String ACTIVE = "active";
}
