/*
 * Fills three text views: the app name from resources, the version name looked up for this app's
 * own package, and the filing number from stored preferences. The version and filing rows are
 * hidden when there is no value to show.
 */
package com.zennolix.jrzfcxs.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennolix.jrzfcxs.R;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.SPUtils;

/**
 * Shows the app name, its version and, when the backend supplied one, the filing number.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView name_tv = findViewById(R.id.name_tv);
        name_tv.setText(getResources().getString(R.string.app_name));

        TextView version_tv = findViewById(R.id.version_tv);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version_tv.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves no version to show, so the row is removed rather than left
            // blank.
            version_tv.setVisibility(View.GONE);
        }

        TextView beian_tv = findViewById(R.id.beian_tv);
        String beiAnHao = SPUtils.getInstance(this).getBeiAnHao();
        if (TextUtils.isEmpty(beiAnHao)) {
            beian_tv.setVisibility(View.GONE);
        } else {
            beian_tv.setText("备案号：" + beiAnHao);
            // Visibility is set in both branches so the row does not depend on the layout's
            // default.
            beian_tv.setVisibility(View.VISIBLE);
        }
    }
}
