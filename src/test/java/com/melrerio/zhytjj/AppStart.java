/*
 * Boots MainActivity after TestEnv.up, runs queued main-thread work, then gathers text from the
 * activity window and any showing dialog and prints it. It asserts nothing and fails only on an
 * exception.
 */
package com.melrerio.zhytjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.melrerio.zhytjj.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The README's start: MainActivity under Robolectric, pointed at the stub server; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Runs before the activity is built, so its setup is in place at startup.
        TestEnv.up();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work so that views and dialogs added during start are present before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        TestEnv.texts(activity.getWindow().getDecorView(), lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is already dismissed, so only a showing dialog
        // is read.
        if (dialog != null && dialog.isShowing()) {
            TestEnv.texts(dialog.getWindow().getDecorView(), lines);
        }
        System.out.println("---- screen ----");
        lines.forEach(System.out::println);
    }
}
