package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.zennolix.jrzfcxs.R;
import com.leon.base.base.BaseActivity;

/**
 * Plays the video named by the "url" extra under the "title" extra.
 */
public class VideoActivity extends BaseActivity {

    TextView title_tv;
    JzvdStd jz_video;
    ImageView back_iv;

    @Override
    protected int getViewId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        title_tv.setText(title);
        jz_video.setUp(url, title);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first; only a back press it does not take closes the page.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
