/*
 * Shows a modal privacy-consent dialog whose text holds clickable links, and reports the user's
 * choice through PrivacyCallBack. The constructor inflates the layout and binds the views, so
 * setTitle, setContent and showDisagree can be called right after construction. setCallBack may
 * come later, because every click checks the callback for null first. Neither button dismisses the
 * dialog; the code handling the callback decides that.
 */
package com.lorraren.kxsuper;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorraren.cmylib.UrlConstant;
import com.lorraren.kxsuper.common.CmyCommonTools;

public class FirstStartPrivacyDialog extends Dialog {
    private TextView tv_privacy,tv_agree,tv_disagree,tv_title;
    private PrivacyCallBack callBack;

    public void setCallBack(PrivacyCallBack callBack) {
        this.callBack = callBack;
    }

    public FirstStartPrivacyDialog(@NonNull Activity context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_privacy_agree_layout);
        getWindow().setDimAmount(0.6f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_privacy=findViewById(R.id.tv_privacy);
        tv_disagree=findViewById(R.id.tv_disagree);
        tv_agree=findViewById(R.id.tv_agree);

        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.isAgree(false);
                }
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.isAgree(true);
                }
            }
        });

    }

    /**
     * Overloads rather than overrides Dialog's setTitle, so it writes to the layout's own title
     * view, not the window title.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void setContent(String text,boolean isHtml)
    {

        // Both branches parse the text as HTML. plain has the same characters as the
        // SpannableString built from spanned, so indexes found in plain are valid span offsets.
        Spanned spanned=Html.fromHtml(text);
        String plain=spanned.toString();

        if(isHtml)
        {
            SpannableString spannableString=new SpannableString(spanned);
            ClickableSpan clickableSpan1=new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(callBack!=null)
                        callBack.backPrivacy();
                }
            };
            // The link runs from "《个人保护指引》" up to the first "后" after it and reports through
            // backPrivacy instead of opening a page.
            spannableString.setSpan(clickableSpan1,plain.indexOf("《个人保护指引》"),plain.indexOf("后",plain.indexOf("《个人保护指引》")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_privacy.setText(spannableString);
        }else{
            SpannableString spannableString=new SpannableString(spanned);
            ClickableSpan clickableSpan1=new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url= BuildConfig.SERVER_URL_H5+ UrlConstant.POLICY_URL_H5;
                    CmyCommonTools.startPrivacyWebView(getContext(),url);
                }
            };
            ClickableSpan clickableSpan2=new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url= BuildConfig.SERVER_URL_H5+UrlConstant.USER_POLICY_URL_H5;
                    CmyCommonTools.startPrivacyWebView(getContext(),url);
                }
            };
            // Each link runs from its opening "《" up to the next separator; for "阅读《隐私政策》和《用户协议》，"
            // the first span covers "《隐私政策》" and stops before "和". Both markers and their
            // separators must be present, since an index of -1 is not a valid span offset.
            spannableString.setSpan(clickableSpan1,plain.indexOf("《隐私政策》"),plain.indexOf("和",plain.indexOf("《隐私政策》")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2,plain.indexOf("《用户协议》"),plain.indexOf("，",plain.indexOf("《用户协议》")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_privacy.setText(spannableString);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void showDisagree(boolean isShow)
    {
        if(isShow)
        {
            tv_disagree.setVisibility(View.VISIBLE);
        }
        else{
            tv_disagree.setVisibility(View.GONE);
        }
    }

    /**
     * backPrivacy is only called from the link in the HTML branch; isAgree gets true from the
     * agree button and false from the disagree one.
     */
    public interface PrivacyCallBack{
        void backPrivacy();

        void isAgree(boolean isAgree);
    }
}
