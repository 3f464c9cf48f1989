package com.zennolix.jrzfcxs.event;

/**
 * Posted when a row of the unlocked list is tapped.
 */
public class UnLockAdapterEvent {
    private int position;

    public UnLockAdapterEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
