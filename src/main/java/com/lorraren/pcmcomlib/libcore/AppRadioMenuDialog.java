/*
 * Shows a list of strings as radio buttons in two columns and reports the one chosen. showCenter
 * rebuilds the buttons and tags each with its absolute index, which is its list position plus
 * startIndex. The checked-change listener reads that tag back, maps it into lists and calls the
 * listener with the label and the index. When isPL is set and the title equals the
 * position_f_title string, the first three entries are left out and the column order flips.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.utils.CommonKdViewUtil;

public class AppRadioMenuDialog extends BaseDialog {
    TextView title_tv;
    View pcm_back;
    private OnSelectListener listener;
    RadioGroup radio_group_type;
    private String[] lists;
    private int startIndex = 0;
    /**
     * Stays -1 unless showCenter passes an index; after that it holds the last index sent to the
     * listener, so checking the same button again is ignored.
     */
    private int oldSelectIndex = -1;

    public AppRadioMenuDialog(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_menu_radio);
        title_tv = (TextView) findViewById(R.id.title);
        radio_group_type = (RadioGroup) findViewById(R.id.radio_group_type);

        pcm_back = findViewById(R.id.pcm_back);

        pcm_back.setOnClickListener(view -> dismiss());
        radio_group_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                LogUtils.e(String.format("cmy checkedId:%d", checkedId));
                RadioButton checkedRb = AppRadioMenuDialog.this.findViewById(checkedId);
                int selectIndex = (int) checkedRb.getTag();
                LogUtils.e(String.format("cmy checkedId:%d,selectIndex:%d,oldSelectIndex:%d",
                        checkedId, selectIndex, oldSelectIndex));
                // This also swallows the change fired when showCenter pre-checks the old button,
                // because oldSelectIndex is set before the buttons are built.
                if (oldSelectIndex==selectIndex) {
                    return;
                }
                // Example: startIndex 1 with four entries gives tags 1 to 4, and tag 3 reports
                // lists[2] with index 3.
                if (selectIndex >= startIndex && selectIndex - startIndex < lists.length ) {
                    if (listener != null) {
                        listener.onSelect(lists[selectIndex - startIndex], selectIndex);
                        // Updated only when a listener exists; without one, oldSelectIndex keeps
                        // the value passed to showCenter.
                        oldSelectIndex = selectIndex;
                    }
                }
            }
        });
    }

    /**
     * Buttons from an earlier call are removed from the group before the new set is added.
     */
    public void showCenter(String title_content, String[] lists, int oldSelectIndex, int startIndex) {
        if (TextUtils.isEmpty(title_content) || lists == null || lists.length == 0) {
            ToastUtils.showShort(getmActivity().getString(R.string.show_data_null));
            return;
        }
        this.startIndex = startIndex;
        this.oldSelectIndex = oldSelectIndex;
        title_tv.setText(title_content);
        // Half of the width left after both paddings. A 1000 px screen, 100 px default padding and
        // a 40 px dialog_padding give (1000 - 100 - 40) / 2 = 430 px per button.
        int leftButtonWidth = (ScreenUtils.getAppScreenWidth() - getDefaultPadding() - getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_padding)) / 2;
        int leftButtonColor = getContext().getResources().getColor(R.color.kd_dialog_tv);
        int leftButtonHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_item_height);

        this.lists = lists;
        radio_group_type.removeAllViews();

        boolean isCgPL = title_content.equals(getContext().getString(R.string.position_f_title)) && isPL;
        for (int i = 0; i < lists.length; i++) {
            if(isCgPL&& i <3 ){
                continue;
            }
            RadioButton rb = new RadioButton(getContext());
            rb.setText(lists[i]);
            rb.setTextSize(20);
            rb.setTextColor(leftButtonColor);
            rb.setSingleLine();

            int bgClickIndex = i + startIndex;

            rb.setTag(bgClickIndex);
            radio_group_type.addView(rb, leftButtonWidth, leftButtonHeight);

            // Buttons given a column shift move one button width right and one row height up, so
            // they sit level with the button before. Normally odd entries shift. In the PL case
            // the first button shown is entry 3, so even entries shift instead.
            if (isCgPL) {
                if (i % 2 == 0) {
                    CommonKdViewUtil.setMarginLeft(rb, leftButtonWidth);
                    CommonKdViewUtil.setMarginTop(rb, -leftButtonHeight);
                }
            }
            else {
                if (i % 2 == 1) {
                    CommonKdViewUtil.setMarginLeft(rb, leftButtonWidth);
                    CommonKdViewUtil.setMarginTop(rb, -leftButtonHeight);
                }
            }

            if (bgClickIndex == oldSelectIndex) {
                rb.setChecked(true);
            }
        }

        showCenter();
    }


    /**
     * Read when showCenter builds the buttons, so it must be set before that call.
     */
    private boolean isPL = false;
    public void setPL(boolean PL) {
        isPL = PL;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String title, int selectIndex);
    }
}
