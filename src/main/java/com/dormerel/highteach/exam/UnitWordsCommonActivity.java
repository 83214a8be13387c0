package com.dormerel.highteach.exam;

import com.dormerel.highteach.BaseActivity;

public class UnitWordsCommonActivity extends BaseActivity {
}
