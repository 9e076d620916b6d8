/*
 * Header for the friend list that inflates friend_header_view into itself and exposes one setter
 * for the account line.
 */
package com.lorraren.kxsuper.friend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraren.kxsuper.R;

public class FriendHeaderView extends LinearLayout {
    private TextView mAccountView;

    public FriendHeaderView(Context context) {
        this(context, null);
    }

    public FriendHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.friend_header_view, this);
        mAccountView = findViewById(R.id.self_account);
    }

    public void setAccountText(String account) {
        // Concatenating with an empty string makes a null account display as the text null.
        mAccountView.setText("" + account);
    }
}
