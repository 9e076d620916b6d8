/*
 * Downloads a URL asynchronously with one shared OkHttp client and streams the body into a file in
 * the app's external files folder named by saveDir. The listener gets whole-percent progress as
 * bytes arrive, then the saved file, or the exception on a network, HTTP-status or I/O failure.
 * Every callback runs on OkHttp's worker thread, not the main thread, so listeners that touch
 * views must switch threads themselves.
 */
package com.lorraren.kxsuper.common;


import com.lorraren.cmylib.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into a folder of the app's external files, reporting its progress.
 */
public class DownloadUtil {
    /**
     * Created lazily under get()'s lock; every caller shares this instance and its client.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, String saveDir, OnDownloadListener listener) {
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // A non-2xx reply is closed and routed through onFailure, so the listener sees
                    // it like a network error, e.g. an IOException reading "HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = AppCache.getContext().getExternalFilesDir(saveDir);
                // The file name is everything after the URL's last slash, and an existing file of
                // that name is overwritten.
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                    long total = response.body().contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the length is unknown, so progress is skipped
                        // then; 512 of 2048 bytes reports 25.
                        if (listener != null && total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    if (listener != null) {
                        listener.onDownloadSuccess(file);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e);
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
