/*
 * A value holder that PostviewBase reads when it builds and handles a review; only the first uri
 * is ever used.
 */
package com.lge.camera.postview;

import android.net.Uri;

import java.util.ArrayList;

/**
 * What a postview shows: the media uris and their content type (0 image, 1 video).
 */
public class PostviewParameters {
    private ArrayList<Uri> mUriList = new ArrayList<>();
    private int mContentType = 0;

    public void setUriList(ArrayList<Uri> uriList) {
        // Null becomes an empty list, so getUri never fails; a non-null list is kept as given, not
        // copied.
        mUriList = uriList != null ? uriList : new ArrayList<Uri>();
    }

    /**
     * The first uri, or null when there is none.
     */
    public Uri getUri() {
        return mUriList.isEmpty() ? null : mUriList.get(0);
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public int getContentType() {
        return mContentType;
    }
}
