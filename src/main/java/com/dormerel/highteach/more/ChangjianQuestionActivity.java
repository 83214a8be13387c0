/*
 * Shows the frequently-asked-questions screen; all of its content comes from the layout, so only
 * the title is set in code.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishsenior.R;

/**
 * 常见问题：问题和回答都在布局中。
 */
public class ChangjianQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjian_question);
        setTopbarTitle("常见问题");
    }
}
