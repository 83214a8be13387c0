package com.renvonor.englishsenior.wxapi;

import com.dormerel.highteach.BaseActivity;

public class WXPayEntryActivity extends BaseActivity {
}
