/*
 * Adds a simple title bar to BaseActivity and names include_title_simple as its title layout. init
 * finds the bar's views, sets the default select_group title and registers this activity as click
 * listener for the back, delete, tooth and save views. onClick passes each id to a hook that
 * subclasses override. Back finishes the activity by default, and the other hooks do nothing.
 */
package com.lorraren.pcmcomlib.libcore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.utils.CommonKdViewUtil;

public class BaseTitleActivity extends BaseActivity {

    private View ll_title;
    private TextView title_content;

    private ImageView base_title_tooth;
    private ImageView base_title_save;
    private ImageView base_title_delete;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // These fields are set only here, so the title and visibility setters below must not be
        // called before init.
        ll_title = findViewById(R.id.ll_title);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.select_group);

        findViewById(R.id.title_back).setOnClickListener(this);

        base_title_delete = (ImageView) findViewById(R.id.base_title_delete);
        base_title_delete.setOnClickListener(this);
        base_title_tooth = (ImageView) findViewById(R.id.base_title_tooth);
        base_title_tooth.setOnClickListener(this);
        base_title_save = (ImageView) findViewById(R.id.base_title_save);
        base_title_save.setOnClickListener(this);
    }

    @Override
    protected int onCreateTitleViewResId() {
        return R.layout.include_title_simple;
    }

    @Override
    public void onClick(View view) {
        // The parent's onClick runs first, then the click goes to the matching hook.
        super.onClick(view);

        if (view.getId() == R.id.title_back) {
            onCLickLeft_TitleSimple(view);
        } else if (view.getId() == R.id.base_title_delete) {
            onCLickRightDelete(view);
        } else if (view.getId() == R.id.base_title_tooth) {
            onCLickRightTooth(view);
        } else if (view.getId() == R.id.base_title_save) {
            onCLickRightSave(view);
        }
    }

    /**
     * Override to change Back; the default closes the activity.
     */
    protected void onCLickLeft_TitleSimple(View childView) {
        finish();
    }

    ;

    protected void onCLickRightTooth(View view) {
    }

    ;

    protected void setTitleContent(String text) {
        title_content.setText(text);
    }

    protected void isShowTitle(boolean isshow) {
        // Passes the flag for the whole title bar, not just its text.
        CommonKdViewUtil.setVisibleOrGone(ll_title, isshow);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    protected void setDeleteVisibility(int visibility){
        base_title_delete.setVisibility(visibility);
    }

    protected void setBluetoothVisibility(int visibility){
        base_title_tooth.setVisibility(visibility);
    }

    protected void setSaveVisibility(int visibility){
        base_title_save.setVisibility(visibility);
    }

    protected void onCLickRightDelete(View view) {
    }

    protected void onCLickRightSave(View view) {
    }
}
