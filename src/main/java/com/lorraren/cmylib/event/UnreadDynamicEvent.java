package com.lorraren.cmylib.event;

/**
 * Posted when the friends' posts have been read (true) or new ones are unread (false).
 */
public class UnreadDynamicEvent {
    /**
     * Final: each event carries one state. Post a new event to change it.
     */
    private final boolean read;

    public UnreadDynamicEvent(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
