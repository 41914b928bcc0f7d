/*
 * Screen whose only content is a MagneticFragment, added into its container when the view is set
 * up.
 */
package com.melrerio.zhytjj.ui.activity;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.melrerio.zhytjj.ui.fragment.MagneticFragment;
import com.xw.bdb.R;

public class ToolActivity extends BaseActivity<ViewDataBinding> {
  @Override
  protected int initLayout(Bundle savedInstanceState) {
    return R.layout.activity_tool;
  }

  @Override
  public void initView() {
    // commit is asynchronous, so the fragment is attached only after this method returns.
    getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new MagneticFragment()).commit();
  }
}
