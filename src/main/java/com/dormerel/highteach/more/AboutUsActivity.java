package com.dormerel.highteach.more;

import com.dormerel.highteach.BaseActivity;

public class AboutUsActivity extends BaseActivity {
}
