package es.voghdev.pdfviewpager.library.remote;

/**
 * Stand-in for PdfViewPager's download contract (es.voghdev.pdfviewpager, not served): only the
 * listener that RemotePDFViewPager reports to, on the main thread.
 */
public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** Bytes so far and the total from Content-Length, or -1 when the server gives none. */
        void onProgressUpdate(int progress, int total);
    }
}
