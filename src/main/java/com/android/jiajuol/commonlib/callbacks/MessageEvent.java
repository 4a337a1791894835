package com.android.jiajuol.commonlib.callbacks;

/**
 * message true hides the Mine header, false shows it.
 */
public class MessageEvent {
    public final boolean message;

    public MessageEvent(boolean message) {
        this.message = message;
    }
}
