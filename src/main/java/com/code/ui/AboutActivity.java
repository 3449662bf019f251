/*
 * Shows the about screen, filling tv_version with the app's versionName formatted into the
 * about_version string.
 */
package com.code.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.code.R;

/**
 * 关于: 应用名称, 版本号和一段说明
 */
public class AboutActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.about));

        // Stays empty if the package lookup fails, so the version line is still shown, only with a
        // blank version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, versionName));
    }
}
