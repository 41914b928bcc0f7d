/*
 * Sends every way out of the prompt through AlertDialog's cancel path, so one OnCancelListener
 * relays to whichever TrialCancelListener was set last.
 */
package com.melrerio.zhytjj.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.namegen.utils.TrialUtils;

/**
 * The VIP/trial prompt. Its button, back and a touch outside all cancel it, which runs the cancel
 * listener.
 */
public class LoadingDialog extends AlertDialog {
    private TrialUtils.TrialCancelListener cancelListener;

    public LoadingDialog(Context context) {
        super(context);
        setMessage("解锁VIP会员，享受所有功能");
        // Calling cancel() rather than dismiss() is what lets the button reach the
        // OnCancelListener.
        setButton(BUTTON_NEGATIVE, "关闭", (dialog, which) -> cancel());
        setOnCancelListener(dialog -> {
            // Read at cancel time; when it is null, cancelling only closes the dialog.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setCancelListener(TrialUtils.TrialCancelListener listener) {
        cancelListener = listener;
    }
}
