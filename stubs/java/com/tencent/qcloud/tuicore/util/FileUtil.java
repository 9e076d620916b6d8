/** Stand-in for the chat kit's FileUtil (com.tencent.qcloud.tuicore, not served): file name helpers. */
package com.tencent.qcloud.tuicore.util;

import android.net.Uri;

import java.io.File;

public class FileUtil {

    /**
     * The extension of the last path segment of a URL or path, without the dot and in its own
     * case, or "" when there is none. Query and fragment are ignored; any characters are allowed
     * in the name (android.webkit.MimeTypeMap's version gives "" for non-ASCII names).
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int fragment = url.indexOf('#');
        if (fragment >= 0) end = fragment;
        int query = url.indexOf('?');
        if (query >= 0 && query < end) end = query;
        String path = url.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** A file:// Uri for a local path, or null for none; the app's own views read it in-process. */
    public static Uri getUriFromPath(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
