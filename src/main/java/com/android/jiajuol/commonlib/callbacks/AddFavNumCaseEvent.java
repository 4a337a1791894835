package com.android.jiajuol.commonlib.callbacks;

/**
 * A case was favourited (status 1) or unfavourited (status -1); message is its subject id.
 */
public class AddFavNumCaseEvent {
    public final String message;
    public final int status;

    public AddFavNumCaseEvent(String message, int status) {
        this.message = message;
        this.status = status;
    }
}
