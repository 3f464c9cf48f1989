/*
 * Downloads the PDF named by an intent extra on a pool thread and shows it on the main thread.
 * initViews sets the title, derives a cache file name from the URL and hands the download to the
 * executor. The worker then posts either showPdf or loadFailed back with runOnUiThread. Both of
 * those check that the activity is still alive before touching views, since the download can
 * finish after the screen has closed.
 */
package com.zennolix.jrzfcxs.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.widget.pdfview.PDFView;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.ThreadPoolUtils;
import com.leon.base.widget.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the PDF named by the "url" extra into the cache and shows its pages under the "title"
 * extra.
 */
public class PDFActivity extends BaseActivity {

    TextView title_tv;
    PDFView pdfView;

    @Override
    protected int getViewId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        title_tv.setText(getIntent().getStringExtra("title"));

        final String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            loadFailed();
            return;
        }
        // The name depends only on the URL's hash, so opening the same URL again writes over the
        // same cache file.
        final File file = new File(getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf");
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } catch (IOException e) {
                    Log.e("pdf_aty", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPdf(file);
                    }
                });
            }
        });
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 15 s and each read may wait up to 30 s before a timeout
        // IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 becomes an IOException, which the worker turns into
                // the failure toast.
                throw new IOException("http " + code);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // Runs after success and after every exception, including the one thrown by the status
            // check.
            connection.disconnect();
        }
    }

    private void showPdf(File file) {
        // The screen may have been closed while the file was downloading.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            pdfView.show(file);
        } catch (Exception e) {
            Log.e("pdf_aty", e.toString());
            loadFailed();
        }
    }

    private void loadFailed() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MyToast.show(this, "加载失败");
    }

    public void backClick() {
        finish();
    }
}
