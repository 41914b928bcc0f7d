/*
 * Wraps AlertDialog so that both buttons forward to one optional ConfirmListener. The constructor
 * installs default labels, and each setter replaces its button with a new label and handler.
 */
package com.melrerio.zhytjj.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Title, message and two buttons; setTitle and setMessage are AlertDialog's own. Button texts must
 * be set before show.
 */
public class ConfirmDialog extends AlertDialog {
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context) {
        super(context);
        setConfirmText("确定");
        setCancelText("取消");
    }

    public void setConfirmText(String text) {
        // The handler reads listener at click time, so a listener set after the buttons still gets
        // the call; with none, the click only closes the dialog.
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setCancelText(String text) {
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        listener = confirmListener;
    }
}
