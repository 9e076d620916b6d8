package es.voghdev.pdfviewpager.library.util;

/**
 * Stand-in for PdfViewPager's file helper (es.voghdev.pdfviewpager, not served).
 */
public class FileUtil {

    /** The last path segment of the URL, without its query or fragment: ".../a/b.pdf?x=1" gives "b.pdf". */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
