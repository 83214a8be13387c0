package com.dormerel.highteach.search;

import com.dormerel.highteach.BaseActivity;

public class SearchResultDetailActivity extends BaseActivity {
}
