/*
 * Hosts the radar and map fragments in one container and starts on the map. Every tab's click goes
 * to the map fragment as listener. Switching hides the current fragment and shows or adds the next
 * one in a single immediate transaction, so both stay alive and keep their state across tab
 * changes.
 */
package com.melrerio.zhytjj.ui.activity;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melrerio.zhytjj.ui.fragment.BaiduMapFragment;
import com.melrerio.zhytjj.ui.fragment.RadarFragment;
import com.xw.bdb.R;

public class MainActivity extends BaseActivity<ViewDataBinding> {
  /**
   * Held in its own field because it is both the map tab and the click listener for every tab.
   */
  private final BaiduMapFragment mapFragment = new BaiduMapFragment();
  private final Fragment[] fragments = {new RadarFragment(), mapFragment};
  /**
   * -1 means nothing is shown yet, so the first switch has nothing to hide.
   */
  private int currentIndex = -1;

  @Override
  protected int initLayout(Bundle savedInstanceState) {
    return R.layout.activity_main;
  }

  @Override
  public void initView() {
    // BaiduMapFragment.onClick handles every tab.
    int[] tabs = {R.id.tabGPS, R.id.tabMap, R.id.tabWorldScenic, R.id.ivChinaScenic, R.id.ivVRScenic, R.id.tabTool, R.id.tabMineCenter};
    for (int id : tabs) {
      findViewById(id).setOnClickListener(mapFragment);
    }
    setCurrentIndex(1);
  }

  /**
   * 0 is the radar, 1 the map. A fragment is added on its first show and hidden/shown after that,
   * so onHiddenChanged tells it when it leaves or returns.
   */
  public void setCurrentIndex(int index) {
    // Selecting the tab already shown does nothing, so no empty transaction runs.
    if (index == currentIndex) {
      return;
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (currentIndex >= 0) {
      transaction.hide(fragments[currentIndex]);
    }
    Fragment target = fragments[index];
    if (target.isAdded()) {
      transaction.show(target);
    } else {
      transaction.add(R.id.fl_container, target);
    }
    // commitNow applies the change before returning, so isAdded is already true on the next call
    // and a fragment is never added twice.
    transaction.commitNow();
    currentIndex = index;
  }
}
