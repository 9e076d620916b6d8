/*
 * Shows a dialog with the CustomDialog style whose content is just the yd3a_dialog_initial_in
 * layout, with no behaviour added.
 */
package com.lorraren.yd3adevicelib.dialog;

import android.app.Activity;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.yd3adevicelib.R;

public class InitialInDialog extends SDDialogBase
{
    public InitialInDialog(Activity activity)
    {
        super(activity, R.style.CustomDialog);
        initView();
    }

    private void initView()
    {
        super.setContentView(R.layout.yd3a_dialog_initial_in);
    }
}
