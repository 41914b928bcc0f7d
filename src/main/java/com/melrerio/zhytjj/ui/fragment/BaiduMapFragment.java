/*
 * Shows a Baidu map in satellite mode, with buttons to locate, zoom, switch map type and open
 * search and other screens. Once the map reports that it has loaded, it checks GPS and location
 * permission and then starts a single-shot LocationClient. Each fix goes through updateLocation,
 * which stores it in the shared BaseApplication.myLocation and moves the camera. The flags
 * firstLocation and followMyLocation decide whether a fix moves the map, and lastDirection carries
 * the compass heading from OrientationSensor into the location marker. Lifecycle callbacks forward
 * to the MapView and stop or restart the client and the sensor, and a status listener pulls the
 * camera back when the zoom passes a limit in paid mode.
 */
package com.melrerio.zhytjj.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.melrerio.net.CacheUtils;
import com.melrerio.net.constants.FeatureEnum;
import com.melrerio.net.util.PublicUtil;
import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.BaseApplication;
import com.melrerio.zhytjj.bean.Constant;
import com.melrerio.zhytjj.sensor.OrientationSensor;
import com.melrerio.zhytjj.view.dialog.ConfirmDialog;
import com.melrerio.zhytjj.view.dialog.PermissionWaitDialog;
import com.melrerio.zhytjj.databinding.FragmentBaiduMapBinding;
import com.melrerio.zhytjj.event.EventRefresh;
import com.melrerio.zhytjj.event.LocationPermissionAwardEventBus;
import com.melrerio.zhytjj.ui.activity.MainActivity;
import com.melrerio.zhytjj.ui.activity.MineCenterActivity;
import com.melrerio.zhytjj.ui.activity.ScenicListActivity;
import com.melrerio.zhytjj.ui.activity.SearchAddressActivity;
import com.melrerio.zhytjj.ui.activity.ToolActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.bdb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaiduMapFragment extends BaseFragment<FragmentBaiduMapBinding> implements BaiduMap.OnMapLoadedCallback, View.OnClickListener, OrientationSensor.OrientationListener {


    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private BaiduMap baiduMap;

    private PermissionWaitDialog permissionWaitDialog;
    private LocationClient locationClient;

    /**
     * Set by the locate button so that the next fix recenters the map, and cleared after each fix
     * that is applied.
     */
    private boolean followMyLocation = true;
    /**
     * Stays true until the first valid fix, which also sets the zoom to 10.
     */
    private boolean firstLocation = true;

    private OrientationSensor orientationSensor;

    /**
     * The last compass heading in whole degrees. It is -1 until the sensor reports, and each fix
     * uses it as the marker's direction.
     */
    private int lastDirection = -1;
    /**
     * Becomes true after the first denial, so a later denial for which no rationale may be shown
     * can be treated as permanent.
     */
    private boolean permissionAskedOnce = false;

    /**
     * Only onMapStatusChangeFinish acts; the other callbacks are empty.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Close zoom levels are a paid feature: zoom back out and show the dialog
            if (mapStatus.zoom > Constant.MAX_ZOOM) {
                // The camera animates to RESET_ZOOM and a cancelable loading dialog appears only
                // when paying is required and MAP_VR is not usable. A NumberFormatException from
                // CacheUtils is swallowed, and the zoom is left as it is.
                try {
                    if (CacheUtils.isNeedPay()) {
                        if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {

                        } else {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(Constant.RESET_ZOOM));
                            showLoadingOverlay();
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    /**
     * Applies a fix only when it is the first one or after the locate button has set
     * followMyLocation. Other fixes are ignored.
     */
    private void updateLocation(BDLocation location) {
        if (location == null) return;

        if (firstLocation || followMyLocation) {
            // A value of 0.0 or Double.MIN_VALUE in either coordinate is treated as no fix. A
            // toast appears and neither flag changes, so the next fix is tried again.
            if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0 || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                Toast.makeText(rootView.getContext(), "无法获取到位置信息，请检查网络或定位是否打开", Toast.LENGTH_SHORT).show();
                return;
            }

            // SearchAdapter reads this shared location for its distances, and the locate button
            // reads it to recenter.
            BaseApplication.myLocation.setLongitude(location.getLongitude());
            BaseApplication.myLocation.setLatitude(location.getLatitude());
            BaseApplication.myLocation.setName("我的位置");
            BaseApplication.myLocation.setCity(location.getCity());
            BaseApplication.myLocation.setAddress(location.getAddrStr());

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(location.getLatitude(), location.getLongitude()));
            // Only the first fix sets the zoom. Later fixes keep the user's zoom and move only the
            // center.
            if (firstLocation) {
                builder.zoom(10f);
                firstLocation = false;
            }


            // The direction is the last sensor heading, and the accuracy is the radius of the fix.
            MyLocationData data = new MyLocationData.Builder().direction(lastDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).accuracy(location.getRadius()).build();


            baiduMap.setMyLocationData(data);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Cleared so that later fixes stop pulling the camera; the locate button sets it
            // again.
            followMyLocation = false;
        }
    }

    private void showLoadingOverlay() {
        showLoadingDialog(true);
    }

    /**
     * Checks only the coarse permission, while initLocationOnStart requires both.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sets up location once. A non-null client means this has already run, and the locate button
     * restarts that client instead.
     */
    public void startLocation() {
        if (locationClient != null) {
            return;
        }


        EventBus.getDefault().post(new LocationPermissionAwardEventBus());
        locationClient = new LocationClient(requireContext().getApplicationContext());
        LocationClientOption option = new LocationClientOption();


        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is the coordinate system the Baidu map draws in, so a fix can be shown without
        // conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // A scan span of 0 together with once-location gives a single fix per start, so each
        // locationClient.start produces one update and not a stream.
        option.setScanSpan(0);
        option.setOnceLocation(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);




        // NORMAL mode does not move the camera on updates, so updateLocation moves it itself. true
        // turns on the direction arrow, and null keeps the default marker.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
        baiduMap.setMyLocationConfiguration(config);

        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) return;

                // A location type of 0 also posts EventRefresh. Every non-null fix then reaches
                // updateLocation whatever its type.
                if (bdLocation.getLocType() != 0) {


                } else {
                    EventBus.getDefault().post(new EventRefresh());

                }
                updateLocation(bdLocation);
            }
        });


        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Zooms in one step only while below the map's maximum; zoomOut works the same way against the
     * minimum.
     */
    public void zoomIn() {
        if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        if (baiduMap.getMinZoomLevel() < (baiduMap.getMapStatus().zoom)) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    public void setMapType(int mapType) {
        baiduMap.setMapType(mapType);
    }

    /**
     * Explains the request in a confirm dialog first. The system request runs only on confirm, and
     * cancel does nothing.
     */
    public void requestLocationPermission() {

        String msg = "请授予应用获得位置权限，用于地图初始化、地图获取位置信息、搜索周围地址及路线规划导航功能";


        showConfirmDialog("权限申请", msg, "去授权", "暂不", new ConfirmDialog.ConfirmListener() {


            private void handlePermissionResult(Boolean granted) {

                // Closes the wait dialog shown in onConfirm once RxPermissions emits one combined
                // result for both permissions.
                permissionWaitDialog.dismiss();
                if (granted) {
                    startLocation();
                } else {
                    // Denied permanently on a repeated request: send the user to the app settings
                    if (permissionAskedOnce && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        openAppSettings(hostActivity);
                    }
                    // Set after the check, so the very first denial never opens the settings page.
                    permissionAskedOnce = true;
                }

            }

            @Override
            public void onConfirm() {
                permissionWaitDialog = new PermissionWaitDialog(getActivity());
                permissionWaitDialog.showDialog();
                // The subscription goes into the base class's CompositeDisposable, which disposes
                // it in onDestroy.
                Disposable subscription = new RxPermissions(BaiduMapFragment.this).request(LOCATION_PERMISSIONS).subscribe(granted -> handlePermissionResult(granted));
                subscribePermission(subscription);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens this app's system details page. The new-task flag lets a non-activity context start
     * it, and a failure to start shows a toast.
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

    public void initLocationOnStart() {
        FragmentActivity activity = getActivity();

        // Only the first launch prompts for GPS and permissions
        if (!((boolean) SharePreferenceUtils.get("only", false))) {
            if (activity != null) {
                // checkGpsEnabled shows its own dialog and returns false when GPS is off, so no
                // permission request is made on that run.
                if (checkGpsEnabled(activity)) {
                    int coarse = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    int fine = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (coarse == PackageManager.PERMISSION_GRANTED && fine == PackageManager.PERMISSION_GRANTED) {
                        startLocation();
                    } else {
                        requestLocationPermission();
                    }

                }
            }
        } else {
            // On later launches location starts only when GPS is on and both permissions are
            // already held.
            if (activity != null && isLocationSupported(activity)) {

                int coarse = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                int fine = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (coarse == PackageManager.PERMISSION_GRANTED && fine == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }

            }
        }
        // Written after either branch, so the first-launch branch runs only while this stored flag
        // is unset.
        SharePreferenceUtils.put("only", true);
    }

    /**
     * Runs from BaseFragment.onViewCreated, so baiduMap is assigned here before onMapLoaded,
     * onResume or any click uses it.
     */
    @Override
    protected void initListeners() {
        // BaseFragment also registers this fragment because usesEventBus returns true. The check
        // avoids EventBus's error on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        orientationSensor = new OrientationSensor(hostActivity);
        orientationSensor.setOnOrientationListener(this);
        binding.ivLocation.setOnClickListener(this);
        binding.ivScaleIn.setOnClickListener(this);
        binding.ivScaleOut.setOnClickListener(this);
        binding.ivMapType.setOnClickListener(this);
        binding.searchCard.setOnClickListener(this);

        binding.mapView.showZoomControls(false);

        baiduMap = binding.mapView.getMap();

        // The map starts in satellite mode, and the map type button cycles from here.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapLoadedCallback(this);

        binding.adLayout.setVisibility(com.yingyongduoduo.ad.c.a.F() ? View.VISIBLE : View.INVISIBLE);
        binding.tvMapNo.setText(PublicUtil.metadata(requireActivity(), "MAP_NO"));

    }

    /**
     * Runs on the main thread. Because startLocation returns at once when a client exists, an
     * EventRefresh posted by the client's own fix does nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefresh e) {
        startLocation();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tabWorldScenic:
                ScenicListActivity.startMe(hostActivity, true, "google", false);
                break;
            case R.id.ivChinaScenic:
                ScenicListActivity.startMe(hostActivity, "baidu");
                break;
            case R.id.ivVRScenic:
                ScenicListActivity.startMe(hostActivity, "720yun");
                break;
            case R.id.ivLocation:
                // With a client, start asks for one more fix, and followMyLocation makes that fix
                // recenter the map. The camera also jumps at once to the stored position when its
                // latitude is nonzero.
                followMyLocation = true;
                if (locationClient != null) {
                    locationClient.start();
                    if (BaseApplication.myLocation.getLatitude() != 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(new LatLng(BaseApplication.myLocation.getLatitude(), BaseApplication.myLocation.getLongitude()));
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    return;
                }

                // Without a client, API 23 and above with coarse permission missing asks for
                // permission. Otherwise location is set up for the first time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                startLocation();
                break;
            case R.id.ivScaleIn:
                zoomIn();
                break;
            case R.id.ivScaleOut:
                zoomOut();
                break;
            case R.id.ivMapType:
                // Cycles by subtracting one and wraps to satellite at or below 0. With the SDK's
                // MAP_TYPE_NORMAL 1 and MAP_TYPE_SATELLITE 2, satellite goes to normal, and normal
                // goes to 0, which wraps back to satellite.
                int next = baiduMap.getMapType() - 1;
                if (next <= 0) next = BaiduMap.MAP_TYPE_SATELLITE;
                setMapType(next);
                break;
            case R.id.searchCard:

            {
                // Search needs coarse location permission. Without it the request dialog appears
                // and the search screen is not opened.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }

                SearchAddressActivity.startMe(hostActivity);
            }
            break;
            case R.id.tabTool:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                hostActivity.startActivity(new Intent(hostActivity, ToolActivity.class));

                break;
            // tabMap and tabGPS switch the MainActivity page by index, so the cast requires this
            // fragment to be hosted by MainActivity.
            case R.id.tabMap:
                ((MainActivity) requireActivity()).setCurrentIndex(1);

                break;
            case R.id.tabMineCenter:
                hostActivity.startActivity(new Intent(hostActivity, MineCenterActivity.class));

                break;
            case R.id.tabGPS:
                ((MainActivity) requireActivity()).setCurrentIndex(0);

                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the base class tears down the view.
        binding.mapView.onDestroy();

        super.onDestroyView();
    }


    @Override
    public void onMapLoaded() {
        // Hide the map's built-in logo or zoom controls
        View child = binding.mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }



        // Below API 23 permissions are granted at install, so location starts at once. From API 23
        // on it goes through the GPS and permission checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initLocationOnStart();
        } else {
            startLocation();
        }

    }


    @Override
    public void onOrientationChanged(float angle) {
        // No marker exists before the first fix, so earlier headings only wait in lastDirection for
        // it. Each change keeps the last position and accuracy and swaps in the new direction.
        lastDirection = (int) angle;
        if (baiduMap != null && baiduMap.getLocationData() != null) {

            MyLocationData data = new MyLocationData.Builder()
                    .direction(angle)
                    .latitude(baiduMap.getLocationData().latitude)
                    .longitude(baiduMap.getLocationData().longitude)
                    .accuracy(baiduMap.getLocationData().accuracy)
                    .build();
            baiduMap.setMyLocationData(data);
        }
    }

    /**
     * While paused, the client and the compass sensor stop and the marker is hidden; onResume
     * turns them back on.
     */
    @Override
    public void onPause() {
        binding.mapView.onPause();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();

        }
        baiduMap.setMyLocationEnabled(false);
        orientationSensor.unregister();
        super.onPause();
    }

    /**
     * Permission prompts in this fragment go through RxPermissions. This callback starts location
     * only for request code 101, once PublicUtil.isGranted reports the permissions held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            if (PublicUtil.isGranted(getActivity(), permissions)) {

                startLocation();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        binding.mapView.onResume();
        // Restarts only a client that already exists. Before onMapLoaded, locationClient is still
        // null and nothing starts here.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        baiduMap.setMyLocationEnabled(true);
        orientationSensor.register();
        // Checked again on every resume, so the pay banner follows the current state of
        // CacheUtils.isNeedPay.
        binding.payLayout.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.GONE);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its state into the same bundle after the fragment's own state.
        binding.mapView.onSaveInstanceState(outState);
    }

    /**
     * Returning true makes BaseFragment register this fragment with EventBus in onCreateView and
     * unregister it in onDestroy.
     */
    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup parent,
                           @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_baidu_map;
    }


}
