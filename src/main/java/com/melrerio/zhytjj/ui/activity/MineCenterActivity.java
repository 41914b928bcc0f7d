/*
 * Inflates its layout and sets its title; it has no other behaviour of its own.
 */
package com.melrerio.zhytjj.ui.activity;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.xw.bdb.R;

public class MineCenterActivity extends BaseActivity<ViewDataBinding> {
  @Override
  protected int initLayout(Bundle savedInstanceState) {
    return R.layout.activity_mine_center;
  }

  @Override
  public void initView() {
    setTitle("我的");
  }
}
