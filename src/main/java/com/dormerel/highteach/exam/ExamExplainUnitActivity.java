package com.dormerel.highteach.exam;

import com.dormerel.highteach.BaseActivity;

public class ExamExplainUnitActivity extends BaseActivity {
}
