/*
 * Fetches one policy page from the backend and reports it through EventBus instead of a return
 * value. Each public method passes a fixed type key to page(). page() runs the GET on
 * ThreadPoolUtils, binds the JSON answer to a Page and posts exactly one ProxyEvent per call. The
 * event is posted from the pool thread, so subscribers must switch threads before touching views.
 */
package com.leon.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.leon.base.event.ProxyEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Asks the backend for the policy pages (title and url) and posts a ProxyEvent.
 */
public class AppUtils {

    private static final String TAG = "app_utils";

    private static AppUtils utils;

    public static AppUtils getInstance() {
        if (utils == null) {
            synchronized (AppUtils.class) {
                utils = new AppUtils();
            }
        }
        return utils;
    }

    //隐私政策
    public void yinSiZhengCe(Context context) {
        page(context, "yinsi");
    }

    //用户协议
    public void yongHuXieYi(Context context) {
        page(context, "yonghu");
    }

    //第三方SDK列表
    public void sdkList(Context context) {
        page(context, "sdk");
    }

    //个人信息共享清单
    public void gongXiangQingDan(Context context) {
        page(context, "qingdan");
    }

    private void page(Context context, final String type) {
        // Only the application context is kept, so the background task does not hold on to the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ProxyEvent event;
                try {
                    String json = HttpUtils.getInstance().get(appContext, "page",
                            HttpUtils.form("type", type, "pkg", appContext.getPackageName()));
                    HttpUtils.Result result = HttpUtils.parse(json);
                    Page page = null;
                    // HttpUtils.Result leaves code at 0 when the answer has no code field, so an
                    // object without one counts as success here.
                    if (result != null && result.code == 0 && result.data != null) {
                        page = GsonUtil.stringToObject(result.data.toString(), Page.class);
                    }
                    // A page counts only when it has a non-empty url; its title may be null. A
                    // code 0 answer without a url falls through to the fixed server-error message.
                    if (page != null && !TextUtils.isEmpty(page.url)) {
                        event = new ProxyEvent(true, page.title, page.url, null);
                    } else if (result != null && result.code != 0 && result.msg != null) {
                        event = new ProxyEvent(false, null, null, result.msg);
                    } else {
                        event = new ProxyEvent(false, null, null, "服务器错误");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "page " + type + " " + e);
                    event = new ProxyEvent(false, null, null, "网络错误");
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    private static class Page {
        String title;
        String url;
    }
}
