package com.dormerel.highteach.more;

import com.dormerel.highteach.BaseActivity;

public class LoginActivity extends BaseActivity {
}
