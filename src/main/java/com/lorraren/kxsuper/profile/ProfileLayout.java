/*
 * Shows the signed-in user's profile page. It inflates its layout, makes itself the click listener
 * of its rows, and fills the icon, name, birthday, signature, friend-add rule, level and expert
 * state from the IM SDK's own-user record plus the cached app user. Nickname, signature and
 * birthday edits go first to the app backend through updateUserInfo, and only a reply with code 0
 * leads to updateProfile, which sends the whole set of edit caches to IM with setSelfInfo. A
 * change of the friend-add rule skips the backend and calls updateProfile directly. Other rows
 * open web pages, dialogs, activities or a QR popup.
 */
package com.lorraren.kxsuper.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.SelectionActivity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.LineControllerView;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.PopWindowUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.yzq.zxinglibrary.encode.CodeCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ProfileLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ProfileLayout.class.getSimpleName();

    private ImageView mUserIcon;
    private ImageView item_tv_user_level;
    private LineControllerView mModifySignatureView;
    private LineControllerView mModifyAllowTypeView;
    private TextView mAccountView;
    private LineControllerView mIMPrivacyView;

    /**
     * Display texts for the friend-add rule, in the order the list picker shows them; the row
     * picked there becomes mJoinTypeIndex.
     */
    private ArrayList<String> mJoinTypeTextList = new ArrayList<>();
    /**
     * IM allow-type ids aligned by index with mJoinTypeTextList, so updateProfile can send
     * mJoinTypeIdList.get(mJoinTypeIndex).
     */
    private ArrayList<Integer> mJoinTypeIdList = new ArrayList<>();

    // 修改用户信息缓存
    private String mIconUrl;
    /**
     * setUserInfo fills these caches and updateProfile reads them. updateProfile sends all of them
     * at once, so an edit changes one cache and the others keep their last values.
     */
    private String mNickName;
    private String mSignature;
    /**
     * Held as yyyy-MM-dd text, the form both setUserInfo and the date picker produce.
     */
    private String mBirthday;

    /**
     * Index into both join-type lists and the preselected row of the picker. It starts at 2 (need
     * confirmation) until setUserInfo reads the real rule.
     */
    private int mJoinTypeIndex = 2;

    /**
     * Taken from getLoginUser in init and encoded into the QR card.
     */
    private String selfUserID;

    /**
     * Kept so the tap on the QR image can dismiss the popup that was shown.
     */
    private PopupWindow mConversationPopWindow;
    private LineControllerView version_im;
    private LineControllerView mAboutIM;
    private LineControllerView mModifyBirthdayView;
    private LineControllerView mModifyOtherMore;
    private LineControllerView mIMStatementView;
    private LineControllerView mModifyNickNameView;
    private TextView user_name_tv;
    private TextView user_info_tv;
    private View my_points_id;
    private View my_follow_id;
    private View my_collect_id;
    private View ll_my_auth_id;
    private TextView my_auth_id;
    private View modify_article;
    private LineControllerView mClearCache;
    private View modify_user_icon;
    private View auth_v;
    /**
     * Audit state copied from the app user: 2 is a verified expert, 1 is under review and anything
     * else is not verified. The auth row click reads it.
     */
    private int isAuth;

    /**
     * Each constructor ends in init, so the view is built the same way from code or from XML.
     */
    public ProfileLayout(Context context) {
        super(context);
        init();
    }

    public ProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates profile_layout into this view, finds the child views and sets this as their
     * listener, and fills the join-type lists. It then asks IM for the logged-in user's full
     * record, which arrives asynchronously and goes to setUserInfo.
     */
    private void init() {
        inflate(getContext(), R.layout.profile_layout, this);

        findViewById(R.id.my_zing_card).setOnClickListener(this);
        auth_v = findViewById(R.id.auth_v);
        ll_my_auth_id = findViewById(R.id.ll_my_auth_id);
        ll_my_auth_id.setOnClickListener(this);
        user_name_tv = findViewById(R.id.user_name_tv);
        user_info_tv = findViewById(R.id.user_info_tv);
        item_tv_user_level = findViewById(R.id.item_tv_user_level);
        my_auth_id = findViewById(R.id.my_auth_id);
        my_collect_id = findViewById(R.id.my_collect_id);
        my_collect_id.setOnClickListener(this);
        my_follow_id = findViewById(R.id.my_follow_id);
        my_follow_id.setOnClickListener(this);
        my_points_id = findViewById(R.id.my_points_id);
        my_points_id.setOnClickListener(this);
        modify_article = findViewById(R.id.modify_article);
        modify_article.setOnClickListener(this);

        mUserIcon = (ImageView) findViewById(R.id.self_icon);
        mUserIcon.setOnClickListener(this);
        modify_user_icon = findViewById(R.id.modify_user_icon);
        modify_user_icon.setOnClickListener(this);
        mAccountView = (TextView) findViewById(R.id.self_account);
        mModifySignatureView = (LineControllerView) findViewById(R.id.modify_signature);
        mModifySignatureView.setOnClickListener(this);
        mModifyNickNameView = (LineControllerView) findViewById(R.id.modify_nick_name);
        mModifyNickNameView.setOnClickListener(this);
        mModifyAllowTypeView = (LineControllerView) findViewById(R.id.modify_allow_type);
        mModifyAllowTypeView.setOnClickListener(this);
        mModifyOtherMore = (LineControllerView) findViewById(R.id.modify_other_more);
        mModifyOtherMore.setOnClickListener(this);
        mIMPrivacyView = (LineControllerView) findViewById(R.id.im_privacy);
        mIMPrivacyView.setOnClickListener(this);
        mIMStatementView = (LineControllerView) findViewById(R.id.im_statement);
        mIMStatementView.setOnClickListener(this);
        ((LineControllerView) findViewById(R.id.modify_answer)).setOnClickListener(this);
        ((LineControllerView) findViewById(R.id.modify_more)).setOnClickListener(this);
        ((LineControllerView) findViewById(R.id.modify_friend)).setOnClickListener(this);
        ((LineControllerView) findViewById(R.id.modify_refe_code)).setOnClickListener(this);
        mAboutIM = (LineControllerView) findViewById(R.id.about_im);
        mAboutIM.setOnClickListener(this);
        version_im = (LineControllerView) findViewById(R.id.version_im);
        // The version row shows the numeric version code, not the version name.
        version_im.setContent(String.valueOf(AppUtils.getAppVersionCode()));
        version_im.setOnClickListener(this);
        mModifyBirthdayView = (LineControllerView) findViewById(R.id.modify_birthday);
        mModifyBirthdayView.setOnClickListener(this);

        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_allow_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_deny_any));
        mJoinTypeTextList.add(getResources().getString(R.string.allow_type_need_confirm));

        // 与上面的文字列表一一对应：允许任何人、拒绝任何人、需要验证
        mJoinTypeIdList.add(0);
        mJoinTypeIdList.add(2);
        mJoinTypeIdList.add(1);

        // 加载用户信息
        selfUserID = V2TIMManager.getInstance().getLoginUser();
        // Shows the login id at once, before the IM record arrives. setUserInfo later writes the
        // id that IM returns.
        mAccountView.setText(String.format(getResources().getString(R.string.id), selfUserID));
        List<String> users = new ArrayList<>();
        users.add(selfUserID);
        V2TIMManager.getInstance().getUsersInfo(users, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
                // The request holds one id, so the first element is the own record.
                setUserInfo(v2TIMUserFullInfoList.get(0));
            }

            // On error nothing is filled, and the view keeps the layout defaults and the id set
            // above.
            @Override
            public void onError(int code, String desc) {
            }
        });

        mClearCache = (LineControllerView) findViewById(R.id.clear_cache);
        mClearCache.setOnClickListener(this);
    }

    /**
     * Copies an IM profile into the views and the edit caches. Runs once for the first fetch and
     * again for each self-info update. Without a cached app user, the level and expert parts are
     * skipped and keep their previous look.
     */
    private void setUserInfo(V2TIMUserFullInfo info) {
        KxUserEntity kxUser = KxUserInfo.getInstance().getKxUser();
        if (kxUser != null) {
            // Maps the user level to a drawable name through CmyCommonTools, then resolves that
            // name to a resource id.
            int levelId = ResourceUtils.getDrawableIdByName(CmyCommonTools.getDrawableByIndex(kxUser.getLevel()));
            item_tv_user_level.setImageResource(levelId);
            isAuth = kxUser.getAuditState();
            // State 2 shows the expert badge and state 1 the review text. Any other value hides
            // the badge and shows the unverified text.
            if (isAuth == 2) {
                auth_v.setVisibility(VISIBLE);
                my_auth_id.setText("认证专家");
            } else if (isAuth == 1) {
                auth_v.setVisibility(INVISIBLE);
                my_auth_id.setText("专家审核中");
            } else {
                auth_v.setVisibility(INVISIBLE);
                my_auth_id.setText("未认证");
            }
        }

        mIconUrl = info.getFaceUrl();
        // A null or empty face URL falls back to the default icon. Both paths round the corners by
        // 20dp.
        if (TextUtils.isEmpty(mIconUrl)) {
            GlideEngine.loadCornerImage(mUserIcon, R.drawable.default_user_icon, null, ConvertUtils.dp2px(20));
        } else {
            GlideEngine.loadCornerImage(mUserIcon, mIconUrl, null, ConvertUtils.dp2px(20));
        }

        mNickName = info.getNickName();

        mModifyNickNameView.setContent(mNickName);
        user_name_tv.setText(mNickName);

        // The IM birthday is a number read as yyyyMMdd. Any value under 8 digits, 0 included, is
        // replaced by the fixed default, so both inserts below stay in range; insert(4) on a
        // one-character string would throw.
        String birthdayStr = String.valueOf(info.getBirthday());
        if (TextUtils.isEmpty(birthdayStr) || birthdayStr.length() < 8) {
            birthdayStr = "19700101";
        }
        StringBuilder sb = new StringBuilder(birthdayStr);
        // The first dash goes at index 4 and the second at 7, because the first dash shifted the
        // text: 12345678 becomes 1234-5678, then 1234-56-78.
        sb.insert(4, "-");
        sb.insert(7, "-");
        mBirthday = sb.toString();
        mModifyBirthdayView.setContent(mBirthday);

        mAccountView.setText(String.format(getResources().getString(R.string.id), info.getUserID()));

        mSignature = info.getSelfSignature();
        mModifySignatureView.setContent(mSignature);
        user_info_tv.setText(mSignature);

        mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));

        // This is the inverse of mJoinTypeIdList: allow type 0 gives index 0, type 2 gives index 1
        // and type 1 gives index 2. An unknown type blanks the row and keeps the previous index.
        int joinType = info.getAllowType();
        if (joinType == 0) {
            mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_allow_any));
            mJoinTypeIndex = 0;
        } else if (joinType == 2) {
            mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_deny_any));
            mJoinTypeIndex = 1;
        } else if (joinType == 1) {
            mModifyAllowTypeView.setContent(getResources().getString(R.string.allow_type_need_confirm));
            mJoinTypeIndex = 2;
        } else {
            mModifyAllowTypeView.setContent("");
        }

    }

    /**
     * Kept in a field so onDetachedFromWindow removes the same instance that was added.
     */
    private V2TIMSDKListener mSelfInfoListener;

    /**
     * Builds a new listener on each call, replacing the field's previous value.
     */
    private void setUserInfoListener() {
        mSelfInfoListener = new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                setUserInfo(info);
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(mSelfInfoListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is registered after the first fetch, while the view is attached. Every later change
        // to the own profile, including the one updateProfile makes, refreshes the view through
        // setUserInfo.
        setUserInfoListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener from the latest attach, so IM stops calling setUserInfo on a
        // detached view.
        V2TIMManager.getInstance().removeIMSDKListener(mSelfInfoListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The branches that start SelectionActivity cast
        // getContext() to Activity, so this layout must be inflated with an Activity context.
        if (v.getId() == R.id.modify_nick_name) {
            Bundle data = new Bundle();
            data.putString("title", getResources().getString(R.string.modify_nick_name));
            data.putString("init_content", mModifyNickNameView.getContent());
            // The text editor limits input to 20 characters.
            data.putInt("limit", 20);
            SelectionActivity.startTextSelection((Activity) getContext(), data, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // The cache is updated before the upload so that updateProfile sends the new
                    // name. A refused or failed upload puts it back (resetEditCaches).
                    mNickName = text.toString();
                    // The entity sent to the backend carries only the changed field.
                    KxUserEntity userEntity = new KxUserEntity();
                    userEntity.setUserName(mNickName);
                    updateUserInfo(userEntity);
                }
            });
        } else if (v.getId() == R.id.modify_allow_type) {
            Bundle data = new Bundle();
            data.putString("title", getResources().getString(R.string.add_rule));
            data.putStringArrayList("list", mJoinTypeTextList);
            // The picker opens on the current rule.
            data.putInt("default_select_item_index", mJoinTypeIndex);
            SelectionActivity.startListSelection((Activity) getContext(), data, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object index) {
                    // The picker returns a row index, and updateProfile maps it to an id, so row 1
                    // sends allow type 2. This change goes to IM only.
                    mJoinTypeIndex = (int) index;
                    updateProfile();
                }
            });
        } else if (v.getId() == R.id.modify_other_more) {
            // Each web row passes the login token as a query parameter of its page.
            startTxWeb("https://api.profile-host.example/h5/#/pages/other/other_more?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.modify_refe_code) {
            // A referrer id above 0 shows RefeCodeDialog, and zero or less shows
            // RefeCodeBindDialog. The cached app user must be present here.
            if (KxUserInfo.getInstance().getKxUser().getReferrerId() > 0) {
                RefeCodeDialog dialog = new RefeCodeDialog(getContext());
                dialog.showCode();
            } else {
                RefeCodeBindDialog dialog = new RefeCodeBindDialog(getContext());
                dialog.showCode();
            }
        } else if (v.getId() == R.id.modify_user_icon || v.getId() == R.id.self_icon) {
            // Both avatar targets open this page with isAvatar true. Every other web row passes
            // false.
            startTxWeb("https://api.profile-host.example/h5/#/pages/my/user_info?token=" + KxUserInfo.getInstance().getToken(), true);
        } else if (v.getId() == R.id.modify_signature) {
            Bundle data = new Bundle();
            data.putString("title", getResources().getString(R.string.modify_signature));
            data.putString("init_content", mModifySignatureView.getContent());
            data.putInt("limit", 20);
            SelectionActivity.startTextSelection((Activity) getContext(), data, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // Follows the same path as the nickname edit: cache first, then a backend
                    // upload of this one field.
                    mSignature = text.toString();
                    KxUserEntity userEntity = new KxUserEntity();
                    userEntity.setPersonalBrief(mSignature);
                    updateUserInfo(userEntity);
                }
            });
        } else if (v.getId() == R.id.about_im) {
            showStatement();
        } else if (v.getId() == R.id.modify_friend) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/friend-circle/index_my?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.modify_answer) {
            // This page also gets the app user's RyId as userId.
            startTxWeb("https://api.profile-host.example/h5/#/pages/question_and_answer/my-qa-center?token="
                    + KxUserInfo.getInstance().getToken() + "&userId=" + KxUserInfo.getInstance().getKxUser().getRyId(), false);
        } else if (v.getId() == R.id.modify_more) {
            Intent intent = new Intent(getContext(), ProfileMoreActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.modify_birthday) {
            setCalendar();
        } else if (v.getId() == R.id.im_privacy) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/policy/agreement?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.im_statement) {
            showStatement();
        } else if (v.getId() == R.id.my_points_id) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/my/my_integral?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.my_follow_id) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/my/my_follow?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.my_collect_id) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/my/my_collect_and_admire?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.ll_my_auth_id) {
            // While the review is pending (state 1) only a toast is shown. Verified and unverified
            // users both open ExpertAuthActivity.
            if (isAuth == 1) {
                ToastUtils.showLong("正在审核中请耐心等待");
            } else {
                getContext().startActivity(new Intent(getContext(), ExpertAuthActivity.class));
            }
        } else if (v.getId() == R.id.modify_article) {
            startTxWeb("https://api.profile-host.example/h5/#/pages/blog/personal-center?token=" + KxUserInfo.getInstance().getToken(), false);
        } else if (v.getId() == R.id.my_zing_card) {
            // The popup content is inflated without a parent, since PopWindowUtil hosts it.
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_preview_zing, null);
            ImageView itemPop = popView.findViewById(R.id.itemPop);
            itemPop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mConversationPopWindow is assigned below before the popup shows, so it is
                    // set when this tap can happen.
                    mConversationPopWindow.dismiss();
                }
            });
            // The avatar's drawing cache provides a bitmap of the icon as currently displayed.
            mUserIcon.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mUserIcon.getDrawingCache();
            // 复制头像绘图缓存，作为二维码中间的图标
            drawingCache = Bitmap.createBitmap(drawingCache);
            // Encodes selfUserID as a 400 by 400 pixel QR code with the copied avatar in the
            // middle and loads it into the popup image.
            GlideEngine.loadImage(itemPop, CodeCreator.createQRCode(selfUserID, 400, 400, drawingCache));
            int[] location = new int[2];
            // The popup is placed at the avatar's position in the window.
            mUserIcon.getLocationInWindow(location);
            mConversationPopWindow = PopWindowUtil.popupWindow(popView, v, location[0], location[1]);
        }
    }

    /**
     * Opens TXWebViewActivity with the URL and avatar flag. FLAG_ACTIVITY_NEW_TASK lets the start
     * work from a non-Activity context.
     */
    public void startTxWeb(String url, boolean isAvatar) {
        Intent intent = new Intent(getContext(), TXWebViewActivity.class);
        intent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, url);
        intent.putExtra(TXWebViewActivity.IS_AVATAR, isAvatar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 更新用户信息到后台
     */
    private void updateUserInfo(KxUserEntity userEntity) {
        // Uploads the partial entity with the login token. The request runs on the io scheduler
        // and the callbacks run on the main thread, so they can touch views.
        RetrofitFactory.getInstance()
                .API()
                .uploadUser(KxUserInfo.getInstance().getToken(), userEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccess(BaseEntity<String> stringBaseEntity) throws Exception {
                        LogUtils.e(TAG + stringBaseEntity.toString() + ";");
                        // Only code 0 continues to IM. The backend message is shown as a toast
                        // whatever the code.
                        if (stringBaseEntity.getCode() == 0) {
                            updateProfile();
                        }
                        ToastUtils.showLong(stringBaseEntity.getMsg());
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        // A transport failure restores the caches from the views before the error
                        // toast.
                        resetEditCaches();
                        ToastUtils.showShort(String.format(StringUtils.getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<String> errorEntity) throws Exception {
                        resetEditCaches();
                        ToastUtils.showShort(String.format(StringUtils.getString(R.string.api_error_tips), errorEntity.getCode(), errorEntity.getMsg()));

                    }
                });
    }

    /**
     * Puts the edit caches back to the values shown, which are IM's, so that the next update
     * does not send a value the backend refused.
     */
    private void resetEditCaches() {
        // The rows hold the values setUserInfo last showed, so the caches go back to the last
        // accepted state.
        mNickName = mModifyNickNameView.getContent();
        mSignature = mModifySignatureView.getContent();
        mBirthday = mModifyBirthdayView.getContent();
    }

    /**
     * Shared by the about row and the statement row.
     */
    private void showStatement() {
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.im_statement))
                .setMessage(getContext().getString(R.string.im_statement_content))
                .setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only dismisses the dialog, after logging and returning when
                        // the context is null.
                        if (getContext() == null) {
                            LogUtils.d(TAG, "getContext is null!");
                            return;
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The picker opens on today's date, not on the stored birthday.
     */
    private void setCalendar() {
        Calendar startCal = Calendar.getInstance();
        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH);
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog startDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month is zero-based, so 1 is added, and a month or day under 10 gets a leading
                // zero. For example, monthOfYear 2 and dayOfMonth 5 give -03-05, the yyyy-MM-dd
                // form updateProfile expects.
                String startTime = "" + year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
                // Set before the upload so that updateProfile sends it. A failed upload restores
                // it through resetEditCaches.
                mBirthday = startTime;
                KxUserEntity userEntity = new KxUserEntity();
                userEntity.setBirthday(mBirthday);
                updateUserInfo(userEntity);
            }
        }, startYear, startMonth, startDay);
        startDialog.show();
    }

    /**
     * 修改用户信息至IM
     */
    private void updateProfile() {
        new HashMap<>();
        // Builds a full IM profile from every cache, not only the edited field, and sends it with
        // setSelfInfo.
        V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
        // An empty icon URL is left out of the update.
        if (!TextUtils.isEmpty(mIconUrl)) {
            userFullInfo.setFaceUrl(mIconUrl);
        }
        userFullInfo.setNickname(mNickName);
        String birth = TextUtils.isEmpty(mBirthday) ? "" : mBirthday;
        // This turns "1990-03-15" into 19900315, the same yyyyMMdd number that setUserInfo reads.
        // An empty birthday leaves the IM birthday unset.
        if (!birth.isEmpty()) {
            userFullInfo.setBirthday(Long.parseLong(birth.replace("-", "")));
        }
        userFullInfo.setSelfSignature(mSignature);
        // Converts the picker row to the IM allow-type id; for example, index 2 gives type 1.
        userFullInfo.setAllowType(mJoinTypeIdList.get(mJoinTypeIndex));

        V2TIMManager.getInstance().setSelfInfo(userFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "modifySelfProfile success");
            }
        });
    }

}
