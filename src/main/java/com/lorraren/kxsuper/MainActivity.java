/*
 * Hosts the three tabs in one layout by switching visibility. It joins several sources into them:
 * a local broadcast for being logged in elsewhere, EventBus events from chat cards and unread
 * posts, and a bound UpdateServer whose listener callbacks offer a download. On an instrument it
 * also opens the product's full-screen measuring dialog. What that dialog sends is kept in
 * measureToSend until the forward-select screen returns, and its readings feed any template
 * measurement that is showing. onActivityResult tells capture consent, QR scan and chat selection
 * apart by request code, and each registration made in init is undone in onDestroy.
 */
package com.lorraren.kxsuper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.ScreenRecordService;
import com.lorraren.cmylib.event.ShareTemplateEvent;
import com.lorraren.cmylib.event.UnreadDynamicEvent;
import com.lorraren.cmylib.view.FmFullDialog;
import com.lorraren.cmylib.view.Hc3aFullDialog;
import com.lorraren.cmylib.view.LorrarenBaseFullDialog;
import com.lorraren.cmylib.view.Mc3aFullDialog;
import com.lorraren.cmylib.view.MeasureResult;
import com.lorraren.cmylib.view.TemplateMeasureView;
import com.lorraren.cmylib.view.Ut3aFullDialog;
import com.lorraren.cmylib.view.Yd3aFullDialog;
import com.lorraren.kxsuper.bean.AppPackageEntity;
import com.lorraren.kxsuper.bean.CustomTemplateEntity;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.DownloadUtil;
import com.lorraren.kxsuper.find.FindLayout;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.login.LoginActivity;
import com.lorraren.kxsuper.profile.ProfileLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIForwardSelectActivity;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The main screen: the discover, chat and profile tabs. It checks for a new package through UpdateServer
 * and goes back to the login screen when the IM account is logged in elsewhere.
 */
public class MainActivity extends BaseActivity implements FindLayout.FindLayoutCallback, UpdateServer.UpdateServerListener {
    /**
     * onActivityResult compares these request codes, so they must differ from each other and from
     * the dialog's screen-recording code.
     */
    private static final int SCAN_CODE = 1001;
    private static final int SEND_MEASURE_CODE = 1002;
    private FindLayout findLayout;
    private ProfileLayout profileLayout;
    private UpdateServer updateServer;
    /**
     * Stays null on a phone and for a product value that none of the dialog branches match.
     */
    private LorrarenBaseFullDialog measureDialog;
    /**
     * Null until the first successful template fetch; each later fetch replaces it.
     */
    private TemplateMeasureView templateMeasureView;
    /** What the measuring dialog sends (a file's path, the data text) until the chats are picked. */
    private String[] measureToSend;

    private final BroadcastReceiver kickedOfflineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a toast, opens the login screen and finishes, so back does not return here.
            ToastUtils.showLong(R.string.kicked_offline);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    };

    private final ServiceConnection updateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, which hands out the service object; context
            // and listener are set again on every connection.
            updateServer = ((UpdateServer.LocalBinder) service).getService();
            updateServer.setContext(MainActivity.this);
            updateServer.setUpdateServerListener(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection is lost and set again on reconnect.
            updateServer = null;
        }
    };

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findLayout = findViewById(R.id.find_layout);
        profileLayout = findViewById(R.id.profile_layout);
        findLayout.setCallback(this);
        findViewById(R.id.tab_find).setOnClickListener(v -> showTab(R.id.tab_find));
        findViewById(R.id.tab_chat).setOnClickListener(v -> showTab(R.id.tab_chat));
        findViewById(R.id.tab_profile).setOnClickListener(v -> showTab(R.id.tab_profile));
        // The discover tab shows first and, through showTab, loads its index data.
        showTab(R.id.tab_find);
        LocalBroadcastManager.getInstance(this).registerReceiver(kickedOfflineReceiver, new IntentFilter("onKickedOffline"));
        // EventBus rejects a register from a class without @Subscribe methods; this one has two.
        EventBus.getDefault().register(this);
        // The connection is asynchronous, so updateServer stays null until onServiceConnected
        // runs.
        bindService(new Intent(this, UpdateServer.class), updateConnection, BIND_AUTO_CREATE);
        if (CmyTools.IsLorrarenAI()) {
            openMeasureDialog();
        }
    }

    /**
     * On an instrument the main screen shows the instrument's measuring dialog, in device mode.
     * What the dialog sends goes into the chats picked on the forward-select screen.
     */
    private void openMeasureDialog() {
        MeasureResult result = new MeasureResult() {
            @Override
            public void clickMeasure(String photoPath, String data) {
                // Kept because the chosen chats only arrive later in onActivityResult; each click
                // replaces the previous pair.
                measureToSend = new String[]{photoPath, data};
                Bundle bundle = new Bundle();
                bundle.putInt("forward_mode", 0);
                TUICore.startActivity(MainActivity.this, "TUIForwardSelectActivity", bundle, SEND_MEASURE_CODE);
            }

            @Override
            public void clickClose() {
                // Only dismisses; the field keeps the dialog, so later consent results still find
                // it.
                measureDialog.dismiss();
            }

            @Override
            public void dataChange(String data) {
                // Readings reach a template measurement only while it is showing; otherwise they
                // are dropped.
                if (templateMeasureView != null && templateMeasureView.isShowing()) {
                    templateMeasureView.addMeasure(data);
                }
            }

            @Override
            public void startRecord(boolean isCalling, boolean isStart) {
            }
        };
        // Each check compares the same cached value, so at most one branch runs; hc3b, for
        // example, matches none and gets no dialog.
        if (CmyTools.IsHc3aAI()) {
            measureDialog = new Hc3aFullDialog(this, result);
        } else if (CmyTools.IsMc3aAI()) {
            measureDialog = new Mc3aFullDialog(this, result);
        } else if (CmyTools.IsYd3aAI()) {
            measureDialog = new Yd3aFullDialog(this, result);
        } else if (CmyTools.IsUt3aAI()) {
            measureDialog = new Ut3aFullDialog(this, result);
        } else if (CmyTools.IsPcm3aAI()) {
            measureDialog = new FmFullDialog(this, result, false);
        }
        if (measureDialog != null) {
            measureDialog.show();
        }
    }

    /**
     * Shows the chosen tab's layout, hides the other two and marks only that tab selected; an
     * unknown id hides all three.
     */
    private void showTab(int tab) {
        findLayout.setVisibility(tab == R.id.tab_find ? View.VISIBLE : View.GONE);
        findViewById(R.id.conversation_layout).setVisibility(tab == R.id.tab_chat ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(tab == R.id.tab_profile ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_find).setSelected(tab == R.id.tab_find);
        findViewById(R.id.tab_chat).setSelected(tab == R.id.tab_chat);
        findViewById(R.id.tab_profile).setSelected(tab == R.id.tab_profile);
        if (tab == R.id.tab_find) {
            findLayout.requestIndexData();
        }
    }

    /** Reads a QR card (ProfileLayout encodes the user ID in it); onActivityResult opens the profile. */
    @Override
    public void startScan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_CODE);
    }

    @Override
    public void setDynamicMessageRead() {
        findLayout.getHeaderView().setUnreadFriend(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadDynamicEvent(UnreadDynamicEvent event) {
        // true hides the unread dot and false shows it; setDynamicMessageRead hides it directly.
        findLayout.getHeaderView().setUnreadFriend(event.isRead() ? View.GONE : View.VISIBLE);
    }

    /**
     * The capture consent the measuring dialog asked for (LorrarenBaseFullDialog.startScreenRecording)
     * starts the recording; the dialog then shows it running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires a measuring dialog. The file name is the current time in milliseconds: the
        // service writes video_<name>.mp4, and the dialog is told the same name.
        if (requestCode == LorrarenBaseFullDialog.startScreenRecordingCode && resultCode == RESULT_OK && measureDialog != null) {
            String mp4Name = String.valueOf(System.currentTimeMillis());
            ScreenRecordService.start(this, resultCode, data, mp4Name);
            measureDialog.setMp4Name(mp4Name);
            measureDialog.statusIsStarted();
        } else if (requestCode == SCAN_CODE && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("chatId", data.getStringExtra(Constant.CODED_CONTENT));
            TUICore.startActivity("FriendProfileActivity", bundle);
        } else if (requestCode == SEND_MEASURE_CODE && resultCode == RESULT_OK && measureToSend != null) {
            // Keys of the selected-conversation map are used as user IDs. Each chat gets the file
            // and then the text, skipping whichever part is empty.
            HashMap<?, ?> chats = (HashMap<?, ?>) data.getSerializableExtra(TUIForwardSelectActivity.FORWARD_SELECT_CONVERSATION_KEY);
            for (Object userId : chats.keySet()) {
                if (!TextUtils.isEmpty(measureToSend[0])) {
                    sendToChat(ChatMessageBuilder.buildFileMessage(Uri.fromFile(new File(measureToSend[0]))), (String) userId);
                }
                if (!TextUtils.isEmpty(measureToSend[1])) {
                    sendToChat(ChatMessageBuilder.buildTextMessage(measureToSend[1]), (String) userId);
                }
            }
        }
    }

    private void sendToChat(TUIMessageBean message, String userId) {
        // Success is ignored; a failure shows the IM error code and description.
        V2TIMManager.getInstance().getMessageManager().sendMessage(message.getV2TIMMessage(), userId, false, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort(String.format(getString(R.string.api_error_tips), code, desc));
            }
        });
    }

    /**
     * A template card tapped in a chat: fetches the template and opens its measurement, which the
     * measuring dialog's readings then fill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareTemplateEvent(ShareTemplateEvent event) {
        // The request runs on an IO thread and its callbacks run on the main thread, where the
        // view is built.
        RetrofitFactory.getInstance().API().getTemplate(KxUserInfo.getInstance().getToken(), event.getTemplateId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CustomTemplateEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<CustomTemplateEntity> baseEntity) {
                        templateMeasureView = new TemplateMeasureView(MainActivity.this);
                        // The entity is turned back into JSON because initData takes a JSON
                        // string.
                        templateMeasureView.initData(GsonUtils.toJson(baseEntity.getData()));
                        templateMeasureView.show();
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        // Shows the same toast as the activity's own HTTP error handler.
                        MainActivity.this.onHttpError(e);
                    }

                    @Override
                    protected void onApiError(BaseEntity<CustomTemplateEntity> baseEntity) {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
                    }
                });
    }

    @Override
    public void noUpdate(String url, String reason) {
        // Without a URL there is nothing to download, so no dialog appears.
        if (url == null || url.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.kx_update)
                .setMessage(reason)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    // Set before the download starts; both outcomes post their toast through
                    // runOnUiThread, whatever thread reports them.
                    updateServer.setProgressListener(new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            runOnUiThread(() -> ToastUtils.showLong(getString(R.string.download_done, file.getPath())));
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            runOnUiThread(() -> ToastUtils.showLong(String.format(getString(R.string.http_error_tips), e.getMessage())));
                        }
                    });
                    // Starts the download through UpdateServer's static helper with the URL.
                    UpdateServer.checkPermissionToDownLoad(url);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onHttpError(Throwable e) {
        // Update-check failures from UpdateServer become toasts; onApiError below does the same
        // with the server's code and message.
        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
    }

    @Override
    public void onApiError(BaseEntity<AppPackageEntity> baseEntity) {
        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
    }

    @Override
    protected void onDestroy() {
        // Undoes the service binding, the EventBus registration and the receiver registration made
        // in init.
        unbindService(updateConnection);
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(kickedOfflineReceiver);
        super.onDestroy();
    }
}
