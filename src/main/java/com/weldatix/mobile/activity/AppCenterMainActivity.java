package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.base.BaseActivity;

/**
 * 应用中心首页：AppIntroduceActivity的一个分支指向它，这里没有应用中心的内容
 */
public class AppCenterMainActivity extends BaseActivity {
}
