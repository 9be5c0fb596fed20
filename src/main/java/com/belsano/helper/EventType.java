/*
 * Names the three ad events; getEventType returns each event's lowercase string form.
 */
package com.belsano.helper;

/**
 * 广告事件
 */
public enum EventType {
    AD_SHOW("show"), AD_CLICK("click"), AD_REWARD("reward");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
