/*
 * A RelativeLayout that inflates a fixed header layout into itself as soon as it is built, through
 * either constructor, so it works the same whether created in code or from XML.
 */
package com.lorraren.kxsuper.search.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorraren.kxsuper.R;

public class FollowHeaderView extends RelativeLayout {

    public FollowHeaderView(Context context) {
        super(context);
        initView();
    }

    public FollowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.search_tab_follow_header_fragment_common, this);
    }
}
