/*
 * Drives MainActivity under Robolectric through tab switching, location fixes, permission and GPS
 * prompts, zoom limits, the paid-feature dialog, sensors, satellite status and launched screens.
 * start() builds and resumes a fresh activity and keeps its controller so the After hook can tear
 * it down. The helpers read map state, fragments, the latest dialog and started intents through
 * shadows. Permissions, the last known fix, provider state and sensors are set before start() in
 * tests where the activity reads them at launch.
 */
package com.melrerio.zhytjj;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.melrerio.net.util.SharePreferenceUtils;
import com.melrerio.zhytjj.bean.PoiBean;
import com.melrerio.zhytjj.ui.activity.MainActivity;
import com.melrerio.zhytjj.ui.activity.MineCenterActivity;
import com.melrerio.zhytjj.ui.activity.ScenicListActivity;
import com.melrerio.zhytjj.ui.activity.SearchAddressActivity;
import com.melrerio.zhytjj.ui.activity.ToolActivity;
import com.melrerio.zhytjj.ui.fragment.BaiduMapFragment;
import com.melrerio.zhytjj.ui.fragment.RadarFragment;
import com.melrerio.zhytjj.view.dialog.ConfirmDialog;
import com.melrerio.zhytjj.view.dialog.LoadingDialog;
import com.melrerio.zhytjj.view.dialog.PermissionWaitDialog;
import com.xw.bdb.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Permissions are granted and system services fetched through this one application, which the
     * activity under test shares.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Left non-null for destroy(); tests that tear down the activity themselves set it to null so
     * teardown does not run twice.
     */
    private ActivityController<?> ctl;
    private MainActivity a;

    @Before
    public void reset() {
        // myLocation is static and outlives a test, so each test starts from an empty PoiBean.
        BaseApplication.myLocation = new PoiBean();
    }

    @After
    public void destroy() {
        // unregisters the fragments from the static EventBus
        if (ctl != null) ctl.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        // setup() takes the activity from creation to resumed and visible, and idle then runs the
        // work it posted.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return a = (MainActivity) ctl.get();
    }

    private void grant() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    private LocationManager lm() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only stores the last known GPS location, which takes effect when the activity reads it, so
     * tests call this before start().
     */
    private void fix(double lat, double lng) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        shadowOf(lm()).setLastKnownLocation(GPS_PROVIDER, l);
    }

    private BaiduMap map() {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private Fragment frag(Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
        return null;
    }

    private AlertDialog dialog() {
        // Returns the latest dialog of any kind, possibly one already dismissed, so tests check
        // isShowing where it matters.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String title(AlertDialog d) {
        // String.valueOf turns a null title into "null" rather than throwing.
        return String.valueOf(((ShadowAlertDialog) shadowOf(d)).getTitle());
    }

    private String message(AlertDialog d) {
        return String.valueOf(((ShadowAlertDialog) shadowOf(d)).getMessage());
    }

    private static String text(Activity x, int id) {
        return ((TextView) x.findViewById(id)).getText().toString();
    }

    /**
     * The map fragment exists at launch and the radar fragment only after its first tab click;
     * switching hides the other fragment instead of removing it.
     */
    @Test
    public void opensOnMapAndSwitchesTabs() {
        start();
        Fragment mapF = frag(BaiduMapFragment.class);
        assertTrue(mapF.isVisible());
        assertNull(frag(RadarFragment.class));
        click(R.id.tabGPS);
        Fragment radar = frag(RadarFragment.class);
        assertTrue(radar.isVisible());
        assertTrue(mapF.isHidden());
        click(R.id.tabMap);
        assertTrue(mapF.isVisible());
        assertTrue(radar.isHidden());
    }

    /**
     * With permission and a fix at 30.5, 114.3 present at launch, the map centres there at zoom
     * 10, and both myLocation and the map's location data take that point with the 5 m accuracy.
     */
    @Test
    public void firstFixCentresMapAndFillsMyLocation() {
        grant();
        fix(30.5, 114.3);
        start();
        assertEquals(30.5, map().getMapStatus().target.latitude, 1e-9);
        assertEquals(114.3, map().getMapStatus().target.longitude, 1e-9);
        assertEquals(10f, map().getMapStatus().zoom, 0);
        assertEquals(30.5, BaseApplication.myLocation.getLatitude(), 1e-9);
        assertEquals(114.3, BaseApplication.myLocation.getLongitude(), 1e-9);
        assertEquals(30.5, map().getLocationData().latitude, 1e-9);
        assertEquals(5f, map().getLocationData().accuracy, 0);
    }

    /**
     * A fix at 0, 0 counts as no location: a toast appears, and neither myLocation nor the map is
     * touched.
     */
    @Test
    public void zeroFixToastsAndLeavesMyLocation() {
        grant();
        fix(0, 0);
        start();
        assertEquals("无法获取到位置信息，请检查网络或定位是否打开", ShadowToast.getTextOfLatestToast());
        assertNull(BaseApplication.myLocation.getName());
        assertNull(map().getMapStatus().target);
        assertNull(map().getLocationData());
    }

    /**
     * Without permission, launch first shows an explanatory ConfirmDialog and makes no system
     * request. Confirming shows PermissionWaitDialog and the request, and a granted result closes
     * the wait dialog and locates.
     */
    @Test
    public void firstLaunchAsksPermissionThenLocates() {
        fix(30.5, 114.3);
        start();
        AlertDialog d = dialog();
        assertTrue(d instanceof ConfirmDialog && d.isShowing());
        assertEquals("权限申请", title(d));
        assertNull(shadowOf(a).getLastRequestedPermission());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog wait = dialog();
        assertTrue(wait instanceof PermissionWaitDialog && wait.isShowing());
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(req.requestedPermissions).contains(ACCESS_COARSE_LOCATION));
        // The shadow grant matches the result array, so permission checks made after the callback
        // see the same answer.
        grant();
        // One PERMISSION_GRANTED per requested permission, as the system reports after acceptance.
        int[] ok = new int[req.requestedPermissions.length];
        Arrays.fill(ok, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, ok);
        idle();
        assertFalse(wait.isShowing());
        assertEquals(30.5, BaseApplication.myLocation.getLatitude(), 1e-9);
        assertEquals(10f, map().getMapStatus().zoom, 0);
    }

    /**
     * With GPS switched off at launch, a ConfirmDialog with the 提示 title appears, and its message
     * names GPS.
     */
    @Test
    public void firstLaunchWithGpsOffShowsGpsDialog() {
        shadowOf(lm()).setProviderEnabled(GPS_PROVIDER, false);
        start();
        AlertDialog d = dialog();
        assertTrue(d instanceof ConfirmDialog && d.isShowing());
        assertEquals("提示", title(d));
        assertTrue(message(d).contains("GPS"));
    }

    /**
     * Satellite is the starting type. One zoom-in and two zoom-outs leave z-1, and the map-type
     * button toggles between satellite and normal.
     */
    @Test
    public void zoomButtonsAndMapType() {
        start();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map().getMapType());
        float z = map().getMapStatus().zoom;
        click(R.id.ivScaleIn);
        assertEquals(z + 1, map().getMapStatus().zoom, 0);
        click(R.id.ivScaleOut);
        click(R.id.ivScaleOut);
        assertEquals(z - 1, map().getMapStatus().zoom, 0);
        click(R.id.ivMapType);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map().getMapType());
        click(R.id.ivMapType);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map().getMapType());
    }

    /**
     * While unpaid, payLayout shows, a zoom to 19 is pulled back to 15, and the VIP LoadingDialog
     * opens. Tearing down here, with ctl set to null, checks that destroying the activity closes
     * the dialog.
     */
    @Test
    public void zoomPast18RevertedWithVipDialogWhileUnpaid() {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.payLayout).getVisibility());
        map().animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
        idle();
        assertEquals(15f, map().getMapStatus().zoom, 0);
        AlertDialog vip = dialog();
        assertTrue(vip instanceof LoadingDialog && vip.isShowing());
        ctl.pause().stop().destroy();
        ctl = null;
        assertFalse(vip.isShowing());
    }

    /**
     * With needPay stored as false, payLayout is gone, zoom 19 stays, and no VIP dialog appears.
     */
    @Test
    public void zoomPast18StaysWhenPaid() {
        SharePreferenceUtils.put("needPay", false);
        start();
        assertEquals(View.GONE, a.findViewById(R.id.payLayout).getVisibility());
        map().animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
        idle();
        assertEquals(19f, map().getMapStatus().zoom, 0);
        assertFalse(dialog() instanceof LoadingDialog);
    }

    /**
     * An orientation reading of 90 becomes the map direction and keeps the fix. A reading of 91,
     * exactly one degree on, leaves it at 90, which matches OrientationSensor's over-one-degree
     * rule in RulesTest.
     */
    @Test
    public void headingFollowsOrientationSensor() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(s);
        grant();
        fix(30.5, 114.3);
        start();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{90, 0, 0}).build());
        assertEquals(90f, map().getLocationData().direction, 0);
        assertEquals(30.5, map().getLocationData().latitude, 1e-9);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{91, 0, 0}).build());
        assertEquals(90f, map().getLocationData().direction, 0);
    }

    // GnssStatusBuilder calls a constructor gone from API 35: the framework's builder instead
    private static void sat(GnssStatus.Builder b, int svid, boolean used) {
        // The arguments are constellation, svid, C/N0 30 dB-Hz, elevation 45, azimuth 90,
        // ephemeris, almanac and used-in-fix, followed by no carrier frequency and no baseband
        // C/N0.
        b.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, used, false, 0, false, 0);
    }

    /**
     * With permission held, the radar hides btnLocate and shows used over total: 2 used of 3 gives
     * "2/3". A new status after pause and resume gives "1/1", so the listener is registered again
     * on resume. The trial dialog is also open, and destroying the activity closes it.
     */
    @Test
    public void radarShowsUsedOverTotalFromGnssStatus() {
        grant();
        start();
        click(R.id.tabGPS);
        assertEquals(View.GONE, a.findViewById(R.id.btnLocate).getVisibility());
        GnssStatus.Builder b = new GnssStatus.Builder();
        sat(b, 1, true);
        sat(b, 2, true);
        sat(b, 3, false);
        shadowOf(lm()).simulateGnssStatus(b.build());
        idle();
        assertEquals("2/3", text(a, R.id.tvSatelliteCount));
        // paused and resumed, it listens again
        ctl.pause().resume();
        b = new GnssStatus.Builder();
        sat(b, 4, true);
        shadowOf(lm()).simulateGnssStatus(b.build());
        idle();
        assertEquals("1/1", text(a, R.id.tvSatelliteCount));
        AlertDialog trial = dialog();
        assertTrue(trial instanceof LoadingDialog && trial.isShowing());
        ctl.pause().stop().destroy();
        ctl = null;
        assertFalse(trial.isShowing());
    }

    /**
     * With GPS off, locate shows the GPS ConfirmDialog and requests nothing; with GPS back on and
     * no permission, it requests location permission.
     */
    @Test
    public void radarLocateAsksForGpsThenPermission() {
        start();
        click(R.id.tabGPS);
        shadowOf(lm()).setProviderEnabled(GPS_PROVIDER, false);
        click(R.id.btnLocate);
        AlertDialog d = dialog();
        assertTrue(d instanceof ConfirmDialog && d.isShowing());
        assertTrue(message(d).contains("GPS"));
        assertNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(lm()).setProviderEnabled(GPS_PROVIDER, true);
        click(R.id.btnLocate);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(ACCESS_FINE_LOCATION));
    }

    /**
     * While unpaid, the radar tab opens the trial LoadingDialog with the expired message. Its
     * close button cancels it, and the cancel path switches back to the map tab.
     */
    @Test
    public void radarTrialDialogCancelReturnsToMap() {
        start();
        click(R.id.tabGPS);
        AlertDialog d = dialog();
        assertTrue(d instanceof LoadingDialog && d.isShowing());
        assertEquals("已超过体验时间，解锁VIP会员，享受所有功能", message(d));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(frag(BaiduMapFragment.class).isVisible());
        assertTrue(frag(RadarFragment.class).isHidden());
    }

    /**
     * Two magnetic events are sent: (30, 40, 0) has magnitude 50 and (0, 0, 60) has magnitude 60.
     * So the axes show the latest reading, the maximum is 60 and the minimum is 50. The address
     * comes from myLocation, which is set before the activity starts.
     */
    @Test
    public void magneticMeterShowsReadings() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(s);
        BaseApplication.myLocation.setAddress("武汉市洪山区");
        ActivityController<ToolActivity> tool = Robolectric.buildActivity(ToolActivity.class).setup();
        idle();
        ToolActivity t = tool.get();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{30, 40, 0}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{0, 0, 60}).build());
        assertEquals("0.0uT", text(t, R.id.tvX));
        assertEquals("0.0uT", text(t, R.id.tvY));
        assertEquals("60.0uT", text(t, R.id.tvZ));
        assertEquals("最大磁场:60.0uT", text(t, R.id.tvMaxField));
        assertEquals("最小磁场:50.0uT", text(t, R.id.tvMinField));
        assertEquals(-30f, t.findViewById(R.id.ivPointer).getRotation(), 0);
        assertEquals("武汉市洪山区", text(t, R.id.tvAddress));
    }

    private Intent next() {
        // Each call consumes one started intent and returns null when none is left, so every click
        // is paired with exactly one next().
        return shadowOf(a).getNextStartedActivity();
    }

    private void assertScenic(int id, String tag, boolean world) {
        click(id);
        Intent i = next();
        assertEquals(ScenicListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(tag, i.getStringExtra("tag"));
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(world, i.getBooleanExtra("international", !world));
    }

    /**
     * The scenic entries differ only by tag and the international flag. Without permission, the
     * tool tab starts nothing and shows a new permission dialog, hence assertNotSame against the
     * dialog from before. After the grant, the same click opens ToolActivity.
     */
    @Test
    public void mapTabsOpenTheirScreens() {
        start();
        assertScenic(R.id.tabWorldScenic, "google", true);
        assertScenic(R.id.ivChinaScenic, "baidu", false);
        assertScenic(R.id.ivVRScenic, "720yun", false);
        click(R.id.tabMineCenter);
        assertEquals(MineCenterActivity.class.getName(), next().getComponent().getClassName());
        AlertDialog before = dialog();
        click(R.id.tabTool);
        assertNull(next());
        assertNotSame(before, dialog());
        assertEquals("权限申请", title(dialog()));
        grant();
        click(R.id.tabTool);
        assertEquals(ToolActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.searchCard);
        assertEquals(SearchAddressActivity.class.getName(), next().getComponent().getClassName());
    }
}
