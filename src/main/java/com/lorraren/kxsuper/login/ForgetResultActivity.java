/*
 * Result screen shown after a password reset. It displays the login name that ForgetActivity
 * passes under USER_NAME and has a button that closes the screen with result code 2.
 */
package com.lorraren.kxsuper.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.common.BaseActivity;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

public class ForgetResultActivity extends BaseActivity {

    private String TAG = "cmy_:" + this.getClass().getSimpleName();

    /**
     * Intent extra key shared with ForgetActivity for the login name.
     */
    public static String USER_NAME = "user_name";
    private TitleBarLayout title_bar_profile;
    private TextView       id_user;


    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_forget_result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initView() {
        title_bar_profile = findViewById(R.id.title_bar_profile);
        title_bar_profile.setTitle("找回密码", ITitleBarLayout.Position.MIDDLE);
        title_bar_profile.getRightGroup().setVisibility(View.INVISIBLE);
        title_bar_profile.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetResultActivity.this.finish();
            }
        });

        id_user = findViewById(R.id.id_user);
        String userName = getIntent().getStringExtra(USER_NAME);
        // With an empty or missing name, the layout's default text stays. Otherwise
        // STRING_USER_SUCCESS wraps the name; for example, "abc" becomes "[abc]成功!".
        if(!TextUtils.isEmpty(userName)){
            id_user.setText(String.format(STRING_USER_SUCCESS,userName));
        }

        findViewById(R.id.id_user_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 reaches only a caller that started this screen for a result. The
                // title bar's left button finishes without setting one, which reports
                // RESULT_CANCELED.
                ForgetResultActivity.this.setResult(2);
                ForgetResultActivity.this.finish();
            }
        });
    }


    private static final String STRING_USER_SUCCESS = "[%s]成功!";
}
