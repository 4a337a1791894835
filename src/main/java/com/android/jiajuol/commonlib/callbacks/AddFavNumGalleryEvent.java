package com.android.jiajuol.commonlib.callbacks;

/**
 * A photo was liked (status 1) or unliked (status -1).
 */
public class AddFavNumGalleryEvent {
    public final String photoId;
    public final int status;

    public AddFavNumGalleryEvent(String photoId, int status) {
        this.photoId = photoId;
        this.status = status;
    }
}
