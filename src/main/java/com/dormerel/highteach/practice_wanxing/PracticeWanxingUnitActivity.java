package com.dormerel.highteach.practice_wanxing;

import com.dormerel.highteach.BaseActivity;

public class PracticeWanxingUnitActivity extends BaseActivity {
}
