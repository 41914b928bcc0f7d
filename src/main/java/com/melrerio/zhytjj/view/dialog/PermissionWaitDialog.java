/*
 * AlertDialog with a fixed message and no buttons; showDialog is a plain alias for show, and
 * nothing here closes it.
 */
package com.melrerio.zhytjj.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shown while the system permission prompt is up; the caller dismisses it with the answer.
 */
public class PermissionWaitDialog extends AlertDialog {
    public PermissionWaitDialog(Context context) {
        super(context);
        setMessage("正在请求权限…");
    }

    public void showDialog() {
        show();
    }
}
