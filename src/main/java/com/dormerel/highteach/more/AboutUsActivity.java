/*
 * Shows the about screen with its title and the app's version name from the build configuration,
 * prefixed with 版本 in the version text view.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishsenior.BuildConfig;
import com.renvonor.englishsenior.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTopbarTitle("关于我们");
        ((TextView) findViewById(R.id.aboutus_version_tc)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
