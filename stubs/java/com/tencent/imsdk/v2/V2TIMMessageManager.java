/** Stand-in for the IM SDK's V2TIMMessageManager (com.tencent.imsdk, not runnable on the JVM): makes messages, sends one-to-one messages through the in-process service and keeps each user's history. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State is kept per user id (see V2TIMManager): each user's conversations (peer id to messages,
 * oldest first) and the message listeners added while that user was the login user. Results and
 * listener calls are posted to the main thread.
 */
public class V2TIMMessageManager {
    /** A file to send or download is missing or unreadable. */
    public static final int ERR_FILE_NOT_FOUND = 6004;
    /** The message was sent already; forward it with createForwardMessage. */
    public static final int ERR_MESSAGE_SENT = 6005;

    private static final int CHUNK = 8 * 1024;

    private final Map<String, Map<String, List<V2TIMMessage>>> store = new HashMap<>();
    private final Map<String, List<V2TIMAdvancedMsgListener>> listeners = new HashMap<>();
    private int nextId;

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    /** The file is copied into the service when the message is sent. */
    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /** The file is copied into the service when the message is sent. */
    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        if (messageList == null || messageList.isEmpty()) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER, new V2TIMMergerElem(title, abstractList, messageList));
    }

    /** A new unsent message with the same element, for sending a message again. */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        return message == null ? null : new V2TIMMessage(message.getElemType(), message.getElem());
    }

    /** Registers the listener for the login user: it hears the messages sent to that user. */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (listener == null || user == null) {
            return;
        }
        synchronized (listeners) {
            List<V2TIMAdvancedMsgListener> list = listeners.get(user);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(user, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Removes the listener from whichever users it was registered for. */
    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (listeners) {
            for (List<V2TIMAdvancedMsgListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Sends message from the login user to receiver. Image and file elements are first copied into
     * the service. Unless onlineUserOnly, the message is stored in the conversation of both users.
     * Every listener of the receiver gets its copy; the callback gets the sender's copy.
     * Returns the message id, or null when the message could not be sent.
     */
    public String sendMessage(V2TIMMessage message, String receiver, boolean onlineUserOnly, V2TIMValueCallback<V2TIMMessage> callback) {
        String sender = V2TIMManager.getInstance().getLoginUser();
        if (sender == null) {
            fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (message == null || TextUtils.isEmpty(receiver)) {
            fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message or receiver is empty");
            return null;
        }
        if (message.isSent()) {
            fail(callback, ERR_MESSAGE_SENT, "message was sent already");
            return null;
        }
        try {
            upload(message);
        } catch (IOException e) {
            fail(callback, ERR_FILE_NOT_FOUND, e.getMessage());
            return null;
        }
        V2TIMManager.ensureProfile(receiver);
        V2TIMMessage copy;
        synchronized (store) {
            message.sent("msg-" + (++nextId), sender, receiver, System.currentTimeMillis() / 1000);
            copy = message.receiverCopy();
            if (!onlineUserOnly) {
                conversation(sender, receiver).add(message);
                if (!sender.equals(receiver)) {
                    conversation(receiver, sender).add(copy);
                }
            }
        }
        List<V2TIMAdvancedMsgListener> targets;
        synchronized (listeners) {
            List<V2TIMAdvancedMsgListener> list = listeners.get(receiver);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (V2TIMAdvancedMsgListener listener : targets) {
            V2TIMManager.post(() -> listener.onRecvNewMessage(copy));
        }
        if (callback != null) {
            V2TIMManager.post(() -> callback.onSuccess(message));
        }
        return message.getMsgID();
    }

    /**
     * Up to count stored messages of the login user's chat with userID, newest first; with
     * lastMsg, only those older than it.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (store) {
            List<V2TIMMessage> all = conversation(owner, userID);
            int end = all.size();
            if (lastMsg != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getMsgID() != null && all.get(i).getMsgID().equals(lastMsg.getMsgID())) {
                        end = i;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
        }
        if (callback != null) {
            V2TIMManager.post(() -> callback.onSuccess(result));
        }
    }

    /** The owner's conversations with at least one message: peer id to its newest message. */
    Map<String, V2TIMMessage> lastMessages(String owner) {
        Map<String, V2TIMMessage> result = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, List<V2TIMMessage>> chats = store.get(owner);
            if (chats != null) {
                for (Map.Entry<String, List<V2TIMMessage>> entry : chats.entrySet()) {
                    if (!entry.getValue().isEmpty()) {
                        result.put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
                    }
                }
            }
        }
        return result;
    }

    private List<V2TIMMessage> conversation(String owner, String peer) {
        Map<String, List<V2TIMMessage>> chats = store.get(owner);
        if (chats == null) {
            chats = new LinkedHashMap<>();
            store.put(owner, chats);
        }
        List<V2TIMMessage> list = chats.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            chats.put(peer, list);
        }
        return list;
    }

    /** Copies the file of an image or file element into the service's store, once. */
    private static void upload(V2TIMMessage message) throws IOException {
        V2TIMImageElem image = message.getImageElem();
        if (image != null && !image.isStored()) {
            File source = readable(image.getPath());
            String uuid = UUID.randomUUID().toString();
            File origin = new File(V2TIMManager.storeDir(), uuid + "_origin");
            File thumb = new File(V2TIMManager.storeDir(), uuid + "_thumb");
            copy(source, origin);
            copy(source, thumb);
            image.stored(new V2TIMImageElem.V2TIMImage(uuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, origin.length(), origin.getPath()),
                    new V2TIMImageElem.V2TIMImage(uuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB, thumb.length(), thumb.getPath()));
        }
        V2TIMFileElem file = message.getFileElem();
        if (file != null && !file.isStored()) {
            File source = readable(file.getPath());
            String uuid = UUID.randomUUID().toString();
            File target = new File(V2TIMManager.storeDir(), uuid + "_file");
            copy(source, target);
            file.stored(uuid, target.getPath(), target.length());
        }
    }

    private static File readable(String path) throws IOException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new IOException("file not found: " + path);
        }
        return file;
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Copies a stored file to path in chunks of 8 KiB. The copy is done at once; onProgress after
     * each chunk, then onSuccess (or onError), are posted to the main thread in that order.
     */
    static void download(String storedPath, String path, V2TIMDownloadCallback callback) {
        // The whole copy runs on the calling thread before any event is posted. The real SDK
        // downloads in the background and reports progress while the transfer runs.
        List<Runnable> events = new ArrayList<>();
        try {
            File source = readable(storedPath);
            File target = new File(path);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long total = source.length();
            long done = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    V2TIMElem.V2ProgressInfo info = new V2TIMElem.V2ProgressInfo(done, total);
                    events.add(() -> callback.onProgress(info));
                }
            }
            events.add(() -> callback.onSuccess());
        } catch (IOException e) {
            events.clear();
            events.add(() -> callback.onError(ERR_FILE_NOT_FOUND, e.getMessage()));
        }
        if (callback != null) {
            for (Runnable event : events) {
                V2TIMManager.post(event);
            }
        }
    }

    private static <T> void fail(V2TIMValueCallback<T> callback, int code, String desc) {
        if (callback != null) {
            V2TIMManager.post(() -> callback.onError(code, desc));
        }
    }
}
