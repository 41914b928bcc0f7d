/*
 * Base for data-binding activities: onCreate inflates the layout id from initLayout into
 * viewBinding, runs optional setup, then calls initParam and initView in that order. Subclasses
 * opt in by overriding initADControl, which creates an AdController, and initEventBus, which
 * registers the activity with EventBus. onDestroy reads the same flags to undo that setup, so each
 * override should return a constant. The class also keeps one reusable ProgressDialog and one
 * LoadingDialog, a lazily made CompositeDisposable disposed in onDestroy, and helpers for a
 * confirm dialog and a GPS-off prompt.
 */
package com.melrerio.zhytjj.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.view.dialog.ConfirmDialog;
import com.melrerio.zhytjj.view.dialog.LoadingDialog;
import com.xw.bdb.R;
import com.yingyongduoduo.ad.AdController;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V extends ViewDataBinding> extends AppCompatActivity {
  /**
   * Set in onCreate before initParam and initView run, so both can use it.
   */
  public V viewBinding;
  /**
   * Non-null only when initADControl returned true during onCreate.
   */
  public AdController mAD;
  public CompositeDisposable compositeDisposable;
  private ProgressDialog progressDialog;
  private LoadingDialog openVipDialog;

  public boolean initADControl(){
    return false;
  }

  public boolean initEventBus() {
    return false;
  }


  protected abstract int initLayout(Bundle savedInstanceState);

  public void initParam() {
  }

  public void initView() {
  }


  private void onBackClick(View v) {
    finish();
  }


  /**
   * Checks only the GPS provider, so this gives false even when network location is on.
   */
  public static boolean isOpenGPS(final Context context) {
    LocationManager locationManager
      = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //gps定位
  }

  protected void closeProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Nulling the field after dismissing makes the next showProgress build a fresh dialog.
   */
  protected void destroyProgress() {
    closeProgress();
    progressDialog = null;
  }

  /**
   * Created on first use; onDestroy disposes it only if it was created.
   */
  public CompositeDisposable getCompositeDisposable() {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    return compositeDisposable;
  }

  /**
   * Below API 23 this always returns true. Otherwise it returns false and shows a prompt when GPS
   * is off. Confirming opens location settings with request code REQUEST_GAP_CODE_GPS2.
   */
  public boolean isPermiss(FragmentActivity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The GPS check uses this activity, while the dialog and its strings come from the passed
      // activity.
      if (!isOpenGPS(BaseActivity.this)) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("您的GPS未打开，某些功能不能使用，请打开GPS");
        confirmDialog.setTitle("提示");
        confirmDialog.setCancelText(activity.getResources().getString(R.string.Cancel));
        confirmDialog.setConfirmText(activity.getResources().getString(R.string.Award));
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            BaseActivity.this.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Constant.REQUEST_GAP_CODE_GPS2);
          }

          @Override
          public void onCancel() {
          }
        });
        confirmDialog.show();
        return false;
      } else {
        return true;
      }

    }
    return true;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    //初始化DataBindingUtil
    viewBinding = DataBindingUtil.setContentView(this, initLayout(savedInstanceState));
    if (savedInstanceState != null) {
      savedInstanceState.remove("androidx.fragment.app.Fragment");
    }
    // mAD is created before initView, so subclasses can use it during setup and in onResume.
    if (initADControl()) {
      mAD = new AdController();
    }
    // Runs after setContentView so ivBack can be found; layouts without an ivBack get no listener.
    setBackClick();
    if (initEventBus()) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }
    initParam();
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyProgress();
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
    if (mAD != null) {
      mAD.destroy();
    }
    // initEventBus is called again here, so returning a different value than at creation would
    // skip the unregister.
    if (initEventBus()) {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    }
  }

  public void setBackClick() {
    View backView = findViewById(R.id.ivBack);
    if (backView != null) {
      backView.setOnClickListener(this::onBackClick);
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    // Also copies the title into a tvTitle view when the layout has one.
    TextView textView = findViewById(R.id.tvTitle);
    if (textView != null) {
      textView.setText(title);
    }
  }

  protected void showCommonDialog(String title, String content, String rightBtnText, String leftBtnText, ConfirmDialog.ConfirmListener confirmListener) {
    ConfirmDialog confirmDialog = new ConfirmDialog(BaseActivity.this);
    // Empty button texts leave the dialog's own texts in place; the three-argument overload relies
    // on this by passing empty strings.
    if (!TextUtils.isEmpty(rightBtnText)) {
      confirmDialog.setConfirmText(rightBtnText);
    }
    if (!TextUtils.isEmpty(leftBtnText)) {
      confirmDialog.setCancelText(leftBtnText);
    }
    confirmDialog.setTitle(title);
    confirmDialog.setMessage(content);
    confirmDialog.setConfirmListener(confirmListener);
    confirmDialog.show();
  }

  protected void showProgress() {
    showProgress("", "加载中...", false);
  }

  protected void showVipDialog() {
    if (openVipDialog == null) {
      openVipDialog = new LoadingDialog(BaseActivity.this);
    }

    // The single LoadingDialog is reused, and nothing is shown when the activity is finishing or
    // the dialog is already visible.
    if (isFinishing() || openVipDialog.isShowing()) {
      return;
    }
    openVipDialog.show();
  }

  /**
   * 使用ProgressDialog显示进度
   */
  protected synchronized void showProgress(String title, String content, boolean cancelable) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
    }
    // Title, message and cancelability are updated even while the dialog is showing, so a second
    // call changes the text in place without showing it again.
    progressDialog.setTitle(title);
    progressDialog.setMessage(content);
    progressDialog.setCancelable(cancelable);
    if (progressDialog.isShowing() || isFinishing()) {
      return;
    }
    progressDialog.show();
  }

  protected void showCommonDialog(String title, String content, ConfirmDialog.ConfirmListener confirmListener) {
    showCommonDialog(title, content, "", "", confirmListener);
  }
}
