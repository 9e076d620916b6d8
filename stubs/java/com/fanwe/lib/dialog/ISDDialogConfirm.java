package com.fanwe.lib.dialog;

import android.view.View;

import com.fanwe.lib.dialog.impl.SDDialogBase;

/**
 * Stand-in for the fanwe dialog library's confirm-dialog contract (com.fanwe.lib.dialog, not
 * served): the callback told which button was pressed.
 */
public interface ISDDialogConfirm {

    interface Callback {
        void onClickCancel(View v, SDDialogBase dialog);

        void onClickConfirm(View v, SDDialogBase dialog);
    }
}
