/*
 * Base for data-bound fragments. It inflates the layout from getLayoutId once, binds it, and
 * reuses that root view each time the view is recreated. After the view exists it calls initData,
 * initView and initListeners in that order, which subclasses override. It also holds shared
 * helpers for confirm, progress and loading dialogs, GPS checks and permission subscriptions.
 * onDestroy dismisses the dialogs, disposes the subscriptions and unregisters from EventBus.
 */
package com.melrerio.zhytjj.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.view.dialog.ConfirmDialog;
import com.melrerio.zhytjj.view.dialog.LoadingDialog;
import com.xw.bdb.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<V extends ViewDataBinding> extends Fragment {
    /**
     * Kept across view destruction, so onCreateView returns the same view and binding each time.
     */
    public View rootView;
    public com.yingyongduoduo.ad.a adManager;
    /**
     * Assigned in onCreateView from getActivity, and null before then, which showLoadingDialog
     * checks for.
     */
    public Context hostActivity;
    /**
     * Created on the first subscribePermission call, then disposed and cleared in onDestroy.
     */
    public CompositeDisposable permissionRequester;
    public V binding;
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Reports only the GPS provider; network location does not count.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void subscribePermission(Disposable subscription) {
        if (permissionRequester == null) {
            permissionRequester = new CompositeDisposable();
        }
        permissionRequester.add(subscription);
    }

    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Dropping the reference makes the next showProgressDialog create a new dialog.
     */
    protected void releaseProgressDialog() {
        dismissProgressDialog();
        progressDialog = null;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is reused; detach it from its old parent first
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            // Inflated once with attachToRoot false and then bound. The ad manager and EventBus
            // registration also happen only on this first pass.
            rootView = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
            binding = DataBindingUtil.bind(rootView);

            if (hasAd()) {
                adManager = new com.yingyongduoduo.ad.a();
            }

            // The isRegistered check stops a subclass that registers itself as well from being
            // registered twice.
            if (usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);

            }
        }

        hostActivity = getActivity();

        // The same view as rootView.
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed only if they are showing, and each field is cleared after it is
        // released.
        releaseProgressDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (permissionRequester != null) {
            permissionRequester.dispose();
            permissionRequester = null;
        }

        if (adManager != null) {
            adManager.p();
            adManager = null;
        }

        if (usesEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses rely on this order; BaiduMapFragment sets up its map in initListeners, after
        // initData and initView have run.
        initData(savedInstanceState);
        initView();
        initListeners();
    }

    /**
     * Always true below API 23. On API 23 and above with GPS off, it offers the location settings
     * screen under request code REQUEST_GAP_CODE_GPS2 and returns false.
     */
    public boolean checkGpsEnabled(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnabled(requireActivity())) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("您的GPS未打开，某些功能不能使用，请打开GPS");
                dialog.setTitle("提示");
                dialog.setCancelText(activity.getResources().getString(R.string.Cancel));
                dialog.setConfirmText(activity.getResources().getString(R.string.Award));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, Constant.REQUEST_GAP_CODE_GPS2);
                    }

                    @Override
                    public void onCancel() {

                    }

                });
                dialog.show();

                return false;
            }
        }
        return true;
    }

    /**
     * Shows nothing, unlike checkGpsEnabled. It returns false only on API 23 and above with GPS
     * off.
     */
    public boolean isLocationSupported(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled(activity)) {
            return false;
        }
        return true;
    }

    protected void initView() {

    }

    protected void initListeners() {

    }

    /**
     * An empty confirm or cancel text leaves that label as ConfirmDialog sets it.
     */
    protected void showConfirmDialog(String title, String msg, String confirm, String cancel, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        if (!TextUtils.isEmpty(confirm)) {
            dialog.setConfirmText(confirm);
        }

        if (!TextUtils.isEmpty(cancel)) {
            dialog.setCancelText(cancel);
        }
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setConfirmListener(listener);
        dialog.show();
    }


    protected void showDefaultProgress() {
        showProgressDialog("", "加载中...", false);
    }

    /**
     * A single dialog is created on first use from rootView's context and then reused, with only
     * its title, message and cancelability updated. rootView must therefore already exist.
     */
    protected synchronized void showProgressDialog(String title, String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(rootView.getContext());

        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * Does nothing before onCreateView sets hostActivity. Otherwise it reuses one LoadingDialog
     * and calls show only when it is not already showing.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if (hostActivity == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(hostActivity);
        }
        loadingDialog.setCancelable(cancelable);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Both hooks default to false. Subclasses override them to opt in, as BaiduMapFragment does
     * for usesEventBus.
     */
    public boolean hasAd() {
        return false;
    }

    public boolean usesEventBus() {
        return false;
    }
}
