package com.lorraren.ut3adevicelib.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit anywhere below it, also inside child layouts (rows of
 * buttons), which android.widget.RadioGroup does not see. Checking one button unchecks the one
 * checked before and reports the new id to the listener.
 */
public class RadioGroupPlus extends LinearLayout {
    private int checkedId = View.NO_ID;
    /**
     * True while the previous button is being unchecked, so that uncheck's callback is ignored.
     */
    private boolean changing;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = (button, isChecked) -> {
        // Unchecks are ignored. The checked id moves only when another button becomes checked.
        if (changing || !isChecked) {
            return;
        }
        changing = true;
        if (checkedId != View.NO_ID && checkedId != button.getId()) {
            // findViewById searches the whole subtree, so the old button is found inside nested
            // rows too.
            View old = findViewById(checkedId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
        changing = false;
        // Set after the old button is cleared, so the listener sees only the new id.
        checkedId = button.getId();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    };

    public RadioGroupPlus(Context context) {
        super(context);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are inflated before they are added here, so the buttons inside a child layout are
     * already in place and are taken up with it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only views added here are taken up. Buttons put into a child layout afterwards are not
        // wired.
        takeUp(child);
    }

    private void takeUp(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Needs an id, because checkedId and findViewById track buttons by id.
                button.setId(View.generateViewId());
            }
            // Replaces any listener set on the button before, since a CompoundButton holds only
            // one.
            button.setOnCheckedChangeListener(buttonListener);
            // If two buttons are checked in the layout, the later one wins and unchecks the first.
            if (button.isChecked()) {
                // A button checked in the layout becomes the checked one, as if it were clicked.
                buttonListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                takeUp(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }
}
