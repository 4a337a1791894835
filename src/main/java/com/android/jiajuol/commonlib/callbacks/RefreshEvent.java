package com.android.jiajuol.commonlib.callbacks;

/**
 * The login changed: pages that show the user's data reload.
 */
public class RefreshEvent {
}
