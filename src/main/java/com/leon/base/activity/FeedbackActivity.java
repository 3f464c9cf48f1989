/*
 * Collects the feedback text and an optional contact, then hands them to a mail app through a
 * mailto ACTION_SENDTO intent, with the app's label in the subject. The app sends nothing itself;
 * the mail app takes over from there.
 */
package com.leon.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.leon.base.base.BaseActivity;
import com.leon.base.utils.SPUtils;
import com.leon.base.widget.MyToast;
import com.zennolix.jrzfcxs.R;

/**
 * Feedback is sent by mail to the address from the ad config (SPUtils.getEmail()).
 */
public class FeedbackActivity extends BaseActivity {

    private EditText content_et;
    private EditText contact_et;

    @Override
    protected int getViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        content_et = findViewById(R.id.content_et);
        contact_et = findViewById(R.id.contact_et);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so input of only spaces counts as empty and shows a toast instead of opening
        // mail.
        String content = content_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToast.show(this, "请输入反馈内容");
            return;
        }
        String contact = contact_et.getText().toString().trim();
        String email = SPUtils.getInstance(this).getEmail();

        String body = content;
        // The contact goes on its own line after a blank line and the contact label, and only when
        // one was entered.
        if (!TextUtils.isEmpty(contact)) {
            body = body + "\n\n联系方式：" + contact;
        }
        // A null email gives a bare "mailto:" with no recipient instead of the text "null".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()) + " 意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // ACTION_SENDTO with a mailto URI matches mail apps; if none is installed, startActivity
        // throws, and the toast reports it.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.show(this, "未找到邮件应用");
        }
    }
}
