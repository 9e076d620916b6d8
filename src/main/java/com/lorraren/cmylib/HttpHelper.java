/*
 * Sends GET and JSON POST requests through one shared OkHttp client and reports the results to an
 * OnRequestListener. Both request methods enqueue the call, so the listener callbacks run on
 * OkHttp's worker thread, not the caller's thread. A reply counts as success only when the status
 * is 200 and the JSON body, parsed as HttpEntity, has code 0. The data part is then serialized
 * back to a JSON string. IO errors, other status codes and parse exceptions are reported through
 * onRequestFailed with a message.
 */
package com.lorraren.cmylib;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * One client is reused for every call, so all requests share its connection pool and
     * dispatcher threads.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    private static HttpHelper httpHelper;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static HttpHelper get() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper();
        }
        return httpHelper;
    }

    private HttpHelper() {
    }

    /**
     * The url must already carry a query string, because the account is appended with '&'.
     * Example: '…/list?page=1' with account 'a b' becomes '…/list?page=1&account=a+b', since
     * URLEncoder turns the space into '+'.
     */
    public void getStrFromServer(String url, String account, OnRequestListener listener) {
        Log.e("HttpHelper", String.format("%s,%s", url, account));
        try {
            url = url + "&account=" + URLEncoder.encode(account, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != listener) {
                    listener.onRequestFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != response.cacheResponse()) {
                    Log.e("HttpHelper", "null != response.cacheResponse");
                } else {
                    try {
                        // Any status other than 200 stops here, including other 2xx codes. The
                        // message is built from the status code, and the body is not read.
                        if (response.code() != 200) {
                            if (null != listener) {
                                listener.onRequestFailed(String.format("服务器%d错误", response.code()));
                            }
                            return;
                        }

                        // string() reads the whole body and closes it, so the body can be consumed
                        // only once.
                        String responseStr = response.body().string();
                        Log.e("HttpHelper", responseStr);

                        // The envelope is parsed into code, msg and data. Data becomes a generic
                        // object tree, which toJson below turns back into a JSON string for the
                        // listener.
                        HttpEntity httpResponse = GsonUtils.fromJson(responseStr, HttpEntity.class);
                        if (httpResponse.isSuccess()) {
                            if (null != listener) {
                                listener.onRequestSuccess(GsonUtils.toJson(httpResponse.getData()));
                            }
                        } else {
                            if (null != listener) {
                                listener.onRequestFailed(httpResponse.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Covers body read failures and JSON parse errors; the exception's message
                        // is passed on as it is and may be null.
                        if (null != listener) {
                            listener.onRequestFailed(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts json as the request body with a UTF-8 JSON content type. The reply is handled the same
     * way as in getStrFromServer.
     */
    public void sendPostData(String url, String json, OnRequestListener listener) {
        Log.e("HttpHelper", String.format("%s,%s", url, json));

        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != listener) {
                    listener.onRequestFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != response.cacheResponse()) {
                    Log.e("HttpHelper", "null != response.cacheResponse");
                } else {
                    try {
                        if (response.code() != 200) {
                            if (null != listener) {
                                listener.onRequestFailed(String.format("服务器%d错误", response.code()));
                            }
                            return;
                        }

                        String responseStr = response.body().string();
                        Log.e("HttpHelper", responseStr);

                        HttpEntity httpResponse = GsonUtils.fromJson(responseStr, HttpEntity.class);
                        if (httpResponse.isSuccess()) {
                            if (null != listener) {
                                listener.onRequestSuccess(GsonUtils.toJson(httpResponse.getData()));
                            }
                        } else {
                            if (null != listener) {
                                listener.onRequestFailed(httpResponse.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        if (null != listener) {
                            listener.onRequestFailed(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Response envelope used by both request methods; isSuccess is true only when code equals
     * SUCCESS_CODE, which is 0.
     */
    public class HttpEntity {
        private static final int SUCCESS_CODE = 0;

        private int code = -1;
        private String msg;
        private Object data;

        public boolean isSuccess() {
            return getCode() == SUCCESS_CODE;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Both methods are called from OkHttp's background thread, so implementations must post any UI
     * work to the main thread.
     */
    public interface OnRequestListener {
        void onRequestSuccess(String json);

        void onRequestFailed(String errorMsg);
    }
}
