/** Stand-in for the IM SDK's V2TIMManager (com.tencent.imsdk, not runnable on the JVM): an in-process IM service with login state, SDK listeners, a profile store and one-to-one messages kept in memory. */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One service per process. Profiles live in a static map keyed by user id, so every user that has
 * logged in during this process stays visible to getUsersInfo. As in the real SDK, every result
 * and event is delivered on the main thread, posted after the call returns.
 *
 * Messages (getMessageManager): a one-to-one message is stored in the conversation of both users
 * and handed to the receiver's message listeners. The process has one login user, so this state is
 * kept per user id: each user's conversations, and the listeners that were added while that user
 * was the login user. A listener hears the messages sent to its user even while another user is
 * logged in.
 *
 * Two users in one run or test: log in as A, then do what B does inside runAs("B", ...), e.g.
 * <pre>
 *   V2TIMManager im = V2TIMManager.getInstance();
 *   im.runAs("B", () -> im.getMessageManager().addAdvancedMsgListener(listenerOfB));
 *   im.runAs("B", () -> im.getMessageManager().sendMessage(
 *           im.getMessageManager().createTextMessage("hi"), "A", false, null));
 * </pre>
 * A chat presenter created inside runAs("B", ...) stays B's: it sends and listens as B (see
 * the chat kit's ChatPresenter), so a test can drive two chat screens.
 */
public class V2TIMManager {
    /** login was called before initSDK. */
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    /** The call needs a logged-in user. */
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    /** An id, signature or profile was missing. */
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private static Context appContext;

    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    private final List<V2TIMSDKListener> listeners = new CopyOnWriteArrayList<>();
    private V2TIMSDKListener initListener;
    private int sdkAppID;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return initSDK(context, sdkAppID, config, null);
    }

    /**
     * Remembers the app id and connects: the listeners get onConnecting then onConnectSuccess.
     * The listener given here replaces the one given to an earlier initSDK. A new app id ends the
     * current login.
     */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (this.sdkAppID != sdkAppID) {
            loginUser = null;
        }
        this.sdkAppID = sdkAppID;
        if (initListener != null) {
            listeners.remove(initListener);
        }
        initListener = listener;
        if (listener != null) {
            listeners.add(listener);
        }
        reconnect();
        return true;
    }

    /** Ends the login, forgets the app id and drops all listeners, message listeners too. Stored messages stay. */
    public synchronized void unInitSDK() {
        sdkAppID = 0;
        loginUser = null;
        initListener = null;
        listeners.clear();
        messageManager.clearListeners();
    }

    /**
     * Succeeds when initSDK was called and both the user id and the signature are non-empty.
     * The user then becomes the login user, and gets an empty profile if this process has none.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        int code;
        String desc;
        synchronized (this) {
            if (sdkAppID <= 0) {
                code = ERR_SDK_NOT_INITIALIZED;
                desc = "sdk not initialized";
            } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                code = ERR_INVALID_PARAMETERS;
                desc = "userID or userSig is empty";
            } else {
                ensureProfile(userID);
                loginUser = userID;
                code = 0;
                desc = null;
            }
        }
        finish(callback, code, desc);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        finish(callback, 0, null);
    }

    public V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    /**
     * Runs action at once with userID as the login user (with an empty profile if it has none),
     * then restores the previous login user. Sends, listener registrations and reads done inside
     * are that user's. Call it on the main thread.
     */
    public void runAs(String userID, Runnable action) {
        String previous;
        synchronized (this) {
            previous = loginUser;
            ensureProfile(userID);
            loginUser = userID;
        }
        try {
            action.run();
        } finally {
            synchronized (this) {
                loginUser = previous;
            }
        }
    }

    /** The logged-in user's id, or null when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        listeners.remove(listener);
    }

    /** Copies of the stored profiles of the given users; ids this process has never seen are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (callback == null) {
            return;
        }
        if (getLoginUser() == null) {
            post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (userIDList == null || userIDList.isEmpty()) {
            post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userIDList is empty"));
            return;
        }
        // Only profiles already in this process are searched. The real SDK asks the server, so it
        // also finds users who never logged in here.
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (profiles) {
            for (String id : userIDList) {
                V2TIMUserFullInfo info = profiles.get(id);
                if (info != null) {
                    result.add(info.copy());
                }
            }
        }
        post(() -> callback.onSuccess(result));
    }

    /**
     * Merges the fields set on info into the login user's profile, then calls back and tells
     * every listener through onSelfInfoUpdated with the whole merged profile.
     */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String user = getLoginUser();
        if (user == null) {
            finish(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (info == null) {
            finish(callback, ERR_INVALID_PARAMETERS, "info is null");
            return;
        }
        V2TIMUserFullInfo merged;
        synchronized (profiles) {
            V2TIMUserFullInfo stored = profiles.get(user);
            stored.merge(info);
            merged = stored.copy();
        }
        finish(callback, 0, null);
        for (V2TIMSDKListener listener : listeners) {
            post(() -> listener.onSelfInfoUpdated(merged.copy()));
        }
    }

    /** Test hook: the server ends the login; every listener gets onKickedOffline. */
    public void kickOffline() {
        synchronized (this) {
            if (loginUser == null) {
                return;
            }
            loginUser = null;
        }
        for (V2TIMSDKListener listener : listeners) {
            post(listener::onKickedOffline);
        }
    }

    /** Test hook: the connection is lost; every listener gets onConnectFailed. The login stays. */
    public void dropConnection(int code, String error) {
        for (V2TIMSDKListener listener : listeners) {
            post(() -> listener.onConnectFailed(code, error));
        }
    }

    /** Connects again (also done by initSDK): every listener gets onConnecting, then onConnectSuccess. */
    public void reconnect() {
        for (V2TIMSDKListener listener : listeners) {
            post(listener::onConnecting);
        }
        for (V2TIMSDKListener listener : listeners) {
            post(listener::onConnectSuccess);
        }
    }

    private static void finish(V2TIMCallback callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            post(callback::onSuccess);
        } else {
            post(() -> callback.onError(code, desc));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Gives userID an empty profile if this process has none. */
    static void ensureProfile(String userID) {
        synchronized (profiles) {
            if (userID != null && !profiles.containsKey(userID)) {
                profiles.put(userID, V2TIMUserFullInfo.forUser(userID));
            }
        }
    }

    /** A copy of the stored profile, or null. */
    static V2TIMUserFullInfo profileOf(String userID) {
        synchronized (profiles) {
            V2TIMUserFullInfo info = profiles.get(userID);
            return info == null ? null : info.copy();
        }
    }

    /** Where the service keeps the files of sent image and file messages. */
    static File storeDir() {
        File base = appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "imsdk_store");
        dir.mkdirs();
        return dir;
    }
}
