/*
 * Plots visible GNSS satellites on a radar view and shows a "used in fix / visible" count. On API
 * 24 and above it listens through a GnssStatus callback, which fills full satellite details. Older
 * devices use the GpsStatus listener, which fills only elevation and azimuth. Listening begins
 * after initLocation has fetched the LocationManager, and the listening flag stops double
 * registration. Registering also starts a single-shot Baidu LocationClient, whose result can post
 * an EventRefresh that restarts it. Resume, pause, visible-hint and hidden changes start and stop
 * all of this. The permission flow runs from a GPS-off dialog, through the settings result (9000),
 * to the permission request and then initLocation.
 */
package com.melrerio.zhytjj.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.bean.SatelliteInfo;
import com.melrerio.zhytjj.databinding.FragmentRadarBinding;
import com.melrerio.zhytjj.event.EventRefresh;
import com.melrerio.zhytjj.event.LocationPermissionAwardEventBus;
import com.melrerio.zhytjj.ui.activity.MainActivity;
import com.namegen.utils.GpsUtils;
import com.namegen.utils.PermissionUtils;
import com.namegen.utils.TrialUtils;
import com.melrerio.zhytjj.view.dialog.ConfirmDialog;
import com.melrerio.zhytjj.view.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.bdb.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * --------------------------------
 * Description：卫星雷达
 * --------------------------------
 */
public class RadarFragment extends BaseFragment<FragmentRadarBinding> {

    /**
     * The list is cleared and refilled on each status update, then handed to radarView. It is
     * never replaced.
     */
    private List<SatelliteInfo> satelliteList = new ArrayList<>();

    /**
     * Together with usedSatelliteCount, this is shown as "used/total" in tvSatelliteCount after
     * each update.
     */
    private int satelliteCount;
    private int usedSatelliteCount;
    private LocationManager locationManager;
    private PermissionUtils.PermissionCallback permissionCallback;
    private LocationClient locationClient;

    /**
     * Used only on API 24 and above. gpsListener covers older versions.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private final GnssStatus.Callback gnssCallback =
            new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
                    super.onSatelliteStatusChanged(gnssStatus);
                    updateSatellites(gnssStatus, gnssStatus.getSatelliteCount());
                    binding.tvSatelliteCount.setText(usedSatelliteCount + "/" + satelliteCount);
                }
            };

    private final GpsStatus.Listener gpsListener =
            RadarFragment.this::onGpsStatusChanged;

    /**
     * Set at the end of initView. setUserVisibleHint ignores any call made before then.
     */
    private boolean initialized;
    /**
     * Holds the registration result, so it is true only if the platform accepted the callback.
     * unregisterGpsListener resets it.
     */
    private boolean listening = false;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Becomes true after the first denial from the rationale dialog. A later denial, once the
     * system no longer offers to show the rationale, sends the user to the app settings page.
     */
    private boolean rationaleShown = false;

    private void initLocation() {
        // The manual locate button is hidden once location setup has begun.
        binding.btnLocate.setVisibility(View.GONE);
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        startListening();
    }

    private void onLocateClick(View v) {
        getLocation(new PermissionUtils.DefaultPermissionCallback());
    }

    private void onGpsStatusChanged(int gpsStatus) {
        // getGpsStatus needs location permission, so the update is skipped unless both coarse and
        // fine are granted.
        if (PermissionUtils.hasPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.hasPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager lm = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
            // Passing null asks the platform to return a new GpsStatus object rather than filling
            // an existing one.
            GpsStatus gs = lm.getGpsStatus(null);
            updateGpsStatus(gpsStatus, gs);
            binding.tvSatelliteCount.setText(usedSatelliteCount + "/" + satelliteCount);
        }
    }

    private void registerGpsListener() {
        // Starts the location client too. That client is created only once, on the first call, and
        // started again on later calls once it has stopped.
        startLocationClient();
        // The platform version picks the callback. unregisterGpsListener must make the same choice
        // to remove the right one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            listening = locationManager.registerGnssStatusCallback(gnssCallback);
        } else {
            listening = locationManager.addGpsStatusListener(gpsListener);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateSatellites(GnssStatus gnssStatus, int length) {
        // Counts and list are rebuilt from scratch, so satellites that disappear drop off the
        // radar.
        satelliteCount = length;
        usedSatelliteCount = 0;
        satelliteList.clear();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (gnssStatus.usedInFix(i)) {
                    usedSatelliteCount++;
                }
                SatelliteInfo info = new SatelliteInfo(
                        gnssStatus.getSvid(i),
                        gnssStatus.getConstellationType(i),
                        gnssStatus.getElevationDegrees(i),
                        gnssStatus.getAzimuthDegrees(i),
                        gnssStatus.getCn0DbHz(i),
                        gnssStatus.hasAlmanacData(i),
                        gnssStatus.hasEphemerisData(i),
                        gnssStatus.usedInFix(i));
                satelliteList.add(info);
            }
        }

        // radarView gets the same list instance every time, now holding this update's satellites.
        binding.radarView.setSatellites(0, satelliteList);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_radar;
    }

    @Override
    public boolean hasAd() {
        return true;
    }

    private void startListening() {
        // A null manager means initLocation has not yet run, so nothing is registered.
        if (locationManager == null) {
            return;
        }
        // This guard prevents a second registration when several lifecycle callbacks call this in
        // a row.
        if (listening) {
            return;
        }
        // Registration is deferred through PermissionUtils.runWhenReady rather than done directly
        // here.
        PermissionUtils.runWhenReady(this::registerGpsListener);
    }

    private boolean hidden;

    private void checkTrialAndStart() {
        // The expiry dialog is skipped while the fragment is hidden, but listening still starts in
        // either case.
        if (TrialUtils.isTrialExpired() && !hidden) {
            showTrialDialog();
        }
        startListening();
    }

    private void showTrialDialog() {
        // One dialog is created lazily and reused. It is dismissed first if already showing, so
        // repeated calls do not stack it.
        if (trialDialog == null) {
            trialDialog = new LoadingDialog(requireActivity());
        }
        if (trialDialog.isShowing()) {
            trialDialog.dismiss();
        }
        trialDialog.setMessage("已超过体验时间，解锁VIP会员，享受所有功能");
        trialDialog.setCancelListener(trialCancelListener);
        trialDialog.show();
    }

    private LoadingDialog trialDialog;

    /**
     * Cancelling the trial dialog switches the host to index 1. The cast requires the host
     * activity to be a MainActivity.
     */
    private TrialUtils.TrialCancelListener trialCancelListener = new TrialUtils.TrialCancelListener() {
        @Override
        public void onCancel() {
            ((MainActivity) requireActivity()).setCurrentIndex(1);
        }
    };

    private void unregisterGpsListener() {
        if (locationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        } else {
            locationManager.removeGpsStatusListener(gpsListener);
        }
        listening = false;
    }

    private void stopLocating() {
        // Stops both the Baidu client and the satellite status callbacks. The hidden-state path
        // stops only the client.
        if (locationClient != null) locationClient.stop();
        unregisterGpsListener();
    }

    private void updateGpsStatus(int event, GpsStatus status) {
        // Other legacy event types, such as start or first fix, leave the current list and counts
        // unchanged.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> iters = status.getSatellites().iterator();
            int i = 0;
            satelliteList.clear();
            satelliteCount = 0;
            usedSatelliteCount = 0;
            // The loop ends when the iterator runs out or when i passes maxSatellites, whichever
            // comes first.
            while (iters.hasNext() && i <= maxSatellites) {
                GpsSatellite gpsSatellite = iters.next();
                if (gpsSatellite.usedInFix()) {
                    usedSatelliteCount++;
                }
                satelliteCount++;
                // The legacy satellite object is used only for elevation and azimuth, so these
                // entries carry no constellation or signal data.
                SatelliteInfo satelliteInfo = new SatelliteInfo(gpsSatellite.getElevation(), gpsSatellite.getAzimuth());
                satelliteList.add(satelliteInfo);
                i++;
            }
            binding.radarView.setSatellites(0, satelliteList);
        }
    }

    private void getLocation(final PermissionUtils.PermissionCallback callback) {
        // The callback is stored so onActivityResult can continue the permission request after the
        // user returns from location settings.
        permissionCallback = callback;
        if (!GpsUtils.isGpsOn(hostActivity)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
            confirmDialog.setMessage("您的GPS未打开，某些功能不能使用，请打开GPS");
            confirmDialog.setConfirmText(getResources().getString(R.string.Oppo));
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Request code 9000 is matched in onActivityResult to continue the flow once
                    // GPS is on.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9000);
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDialog.show();
        } else {
            requestLocationPermission(callback);
        }
    }

    private void requestLocationPermission(PermissionUtils.PermissionCallback callback) {
        // On grant, initLocation runs before the caller's callback, so location setup has already
        // begun when the callback fires.
        PermissionUtils.requestPermission(RadarFragment.this,
                PermissionUtils.defaultPermissions(),
                PermissionUtils.REQUEST_CODE,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        initLocation();
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                });
    }

    public void startLocationClient() {
        //判断是否被实例化
        if (locationClient == null) {
            // Application context keeps the client from holding a reference to the activity.
            locationClient = new LocationClient(requireContext().getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true); /* 打开gps */
            // One-shot mode with a scan span of 0 gives a single fix per start. Repeated updates
            // rely on the EventRefresh restart.
            option.setOnceLocation(true);
            option.setScanSpan(0); /* 扫描间隔 */
            option.setIsNeedAltitude(true); /* 获取海拔高度数据 */
            option.setIsNeedAddress(true); /* 获取地址信息、省市区地址信息 */
            option.setIsNeedLocationDescribe(true); /* 获取地址描述（基于地址信息） */
            option.setLocationNotify(true); /* 定位扫描过程中回调location */
            option.setNeedDeviceDirect(true); /* 获取手机当前方向 */
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation == null) return;
                    // When the location type is 0, an EventRefresh is posted. onEventRefresh
                    // receives it and calls startLocationClient again.
                    if (bdLocation.getLocType() == 0) {
                        EventBus.getDefault().post(new EventRefresh());
                    }
                }
            });
            locationClient.setLocOption(option);
            locationClient.start();
        } else if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void showPermissionRationale() {
        showConfirmDialog(
                "权限申请",
                "请授予应用获取位置权限，否则您无法使用该功能，谢谢您的支持。",
                "去授权",
                "暂不",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // RxPermissions shows the system prompt for both location permissions. The
                        // subscription is passed to subscribePermission.
                        Disposable subscription = new RxPermissions(RadarFragment.this)
                                .request(LOCATION_PERMISSIONS)
                                .subscribe(this::onPermissionResult);
                        subscribePermission(subscription);
                    }

                    @Override
                    public void onCancel() {
                    }

                    private void onPermissionResult(Boolean granted) {
                        if (granted) {
                            getLocation(new PermissionUtils.DefaultPermissionCallback());
                        } else {
                            // Settings open only on a repeat denial, once the system no longer
                            // shows a rationale for coarse location.
                            if (rationaleShown && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    requireActivity(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                openAppSettings(hostActivity);
                            }
                            rationaleShown = true;
                        }
                    }
                });
    }

    public void openAppSettings(Context context) {
        /* 跳转到应用设置界面 */
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK lets the intent start from a context that may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can handle the settings intent, a toast is shown instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

    public void checkLocationPermission() {
        FragmentActivity activity = getActivity();
        // The "only" flag is false only on the first call. That call may prompt via the rationale
        // dialog, while later calls start the client silently when already permitted and never
        // prompt.
        Boolean only = (Boolean) SharePreferenceUtils.get("only", false);
        if (!only) {
            if (activity != null && checkGpsEnabled(activity)) {
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocationClient();
                } else {
                    showPermissionRationale();
                }
            }
        } else {
            if (activity != null && isLocationSupported(activity) &&
                    ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationClient();
            }
        }
        // The flag is written after every call, so the prompting branch runs at most once per
        // stored preference.
        SharePreferenceUtils.put("only", true);
    }

    private void initData() {

    }

    @Override
    public void initView() {
        // Location setup is deferred through runWhenReady, like registration in startListening.
        PermissionUtils.runWhenReady(this::initLocation);
        initData();
        binding.btnLocate.setOnClickListener(v -> onLocateClick(v));
        // The constellation legend is shown only when the GnssStatus path, which carries
        // constellation types, is in use.
        binding.llSatelliteType.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? View.VISIBLE : View.GONE);
        binding.radarView.setHaveSatelliteType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        checkLocationPermission();
        initialized = true;

        // The outdoor tip is shown once, since the flag is stored before the dialog opens.
        boolean isRadarTip = (boolean) SharePreferenceUtils.get("isRadarTip", false);
        if (!isRadarTip) {
            SharePreferenceUtils.put("isRadarTip", true);
            showConfirmDialog("提示", "GPS信号需要在室外才能查看，请在室外空旷地方查看卫星", "我知道了", "取消", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locationPermissionAwardEventBus(LocationPermissionAwardEventBus event) {
        // An external award event restarts the full flow, beginning with the GPS-on check.
        getLocation(new PermissionUtils.DefaultPermissionCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9000 means the user is back from location settings. The permission request continues
        // only if GPS is now on, otherwise the flow stops silently.
        if (requestCode == 9000) {
            if (GpsUtils.isGpsOn(hostActivity)) {
                requestLocationPermission(permissionCallback);
            }
        } else if (requestCode == 9001) {
            PermissionUtils.recheckPermission(hostActivity, PermissionUtils.REQUEST_CODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The trial dialog is dismissed so it does not outlive the fragment.
        if (trialDialog != null && trialDialog.isShowing()) {
            trialDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("RadarFragment", "hidden = " + hidden);
        // Stored for checkTrialAndStart, which suppresses the trial dialog while hidden.
        this.hidden = hidden;
        // Hiding stops only the location client, and showing starts it again. The satellite status
        // callbacks stay registered.
        if (!hidden) {
            if (TrialUtils.isTrialExpired()) {
                showTrialDialog();
            }
            if (locationClient != null) startLocationClient();
        } else {
            if (locationClient != null) locationClient.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("RadarFragment", "onPause = " + getUserVisibleHint());
        // Stops only when the visible hint is true, matching the gate in onResume.
        if (getUserVisibleHint()) {
            stopLocating();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("RadarFragment", "onResume = " + getUserVisibleHint());
        if (getUserVisibleHint()) {
            checkTrialAndStart();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Early calls before initView completes are ignored, so stopLocating and
        // checkTrialAndStart never run on an uninitialised fragment.
        if (!initialized) return;
        Log.e("RadarFragment", "setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser) {
            checkTrialAndStart();
        } else {
            stopLocating();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefresh event) {
        // Completes the loop with the Baidu listener: a posted refresh restarts a stopped client
        // for another single fix.
        startLocationClient();
    }
}
