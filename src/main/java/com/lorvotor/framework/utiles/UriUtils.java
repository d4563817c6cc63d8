/*
 * Null-tolerant Uri helpers: equality where two nulls match, and parsing or printing that passes
 * null through unchanged.
 */
package com.lorvotor.framework.utiles;

import android.net.Uri;

public class UriUtils {

    private UriUtils() {

    }

    /**
     * Two nulls are equal; a null is not equal to a non-null Uri.
     */
    public static boolean areEqual(final Uri firstUri, final Uri secondUri) {
        if (firstUri == null && secondUri == null) {
            return true;
        } else if (firstUri == null || secondUri == null) {
            return false;
        } else {
            return firstUri.equals(secondUri);
        }
    }

    public static Uri parseUriOrNull(final String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public static String uriToString(final Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
