package com.dormerel.highteach.practice_read;

import com.dormerel.highteach.BaseActivity;

public class PracticeReadUnitActivity extends BaseActivity {
}
