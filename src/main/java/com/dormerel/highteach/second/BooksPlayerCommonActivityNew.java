package com.dormerel.highteach.second;

import com.dormerel.highteach.BaseActivity;

public class BooksPlayerCommonActivityNew extends BaseActivity {
}
