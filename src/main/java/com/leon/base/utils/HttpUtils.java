/*
 * Sends GET and form-POST requests to the backend and turns the answers into SPUtils values,
 * events or listener callbacks. Each public call copies the application context and queues a task
 * on ThreadPoolUtils. Inside the task, open() builds the connection, get() or post() sends the
 * request, read() returns the body as text, and parse() reads the common envelope. adConfig and
 * sceneSave report through an optional OnHttpListener via mainHandler, sysPdf through a
 * SysPdfEvent, and the ad reports only log failures.
 */
package com.leon.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.SysPdf;
import com.zennolix.jrzfcxs.R;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Talks to the backend at the base URL of the string resource base_url. Every request runs on
 * ThreadPoolUtils; OnHttpListener callbacks are delivered on the main thread, events are posted
 * from the pool thread.
 * GET answers are {"code":0,"msg":"...","data":...}; POST bodies are form encoded.
 */
public class HttpUtils {

    private static final String TAG = "http_utils";
    /**
     * Milliseconds, used for both the connect and the read timeout, so each wait on the socket
     * gives up after 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    private static HttpUtils utils;

    /**
     * Bound to the main looper, so success and error run listener callbacks on the UI thread
     * whichever pool thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        if (utils == null) {
            synchronized (HttpUtils.class) {
                utils = new HttpUtils();
            }
        }
        return utils;
    }

    public void adConfig(Context context) {
        // Runs the same fetch with no listener; the values still land in SPUtils.
        adConfig(context, null);
    }

    /**
     * Fetches the ad config and stores every value in SPUtils.
     */
    public void adConfig(Context context, final OnHttpListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = get(appContext, "config", form("pkg", appContext.getPackageName()));
                    Result result = parse(json);
                    // Null data is checked before the code, so a failing answer without data ends
                    // with the fixed server-error text, not its msg.
                    if (result == null || result.data == null) {
                        throw new IOException("服务器错误");
                    }
                    if (result.code != 0) {
                        throw new IOException(result.msg);
                    }
                    // A data value that is not an object, or cannot be bound, gives null here and
                    // also ends as the server-error failure.
                    AdConfig config = GsonUtil.stringToObject(result.data.toString(), AdConfig.class);
                    if (config == null) {
                        throw new IOException("服务器错误");
                    }
                    // Saving comes before the event and the success callback, so both see the new
                    // values.
                    saveAdConfig(appContext, config);

                    // The flag is set by MarketCommentUtils.marketComment, so the event goes out
                    // only while that flag is still set.
                    if (SPUtils.getInstance(appContext).getMarketCommentShowing()) {
                        EventBus.getDefault().post(new MarketCommentAdConfigEvent());
                    }
                    // onSuccess gets the raw answer text, not the parsed config.
                    success(listener, json);
                } catch (Exception e) {
                    // Every exception lands here, including the IOExceptions thrown above for a
                    // bad answer, so onError gets either the server's msg or the fixed text as the
                    // message.
                    Log.e(TAG, "adConfig " + e);
                    error(listener, e);
                }
            }
        });
    }

    /**
     * Copies each AdConfig field straight into SPUtils; a field absent from the JSON is passed on
     * with its Java default (false, 0 or null).
     */
    private void saveAdConfig(Context context, AdConfig config) {
        SPUtils sp = SPUtils.getInstance(context);
        sp.setSplashAdShow(config.splash_ad_show);
        sp.setSplashAdId(config.splash_ad_id);
        sp.setSplashAdSpaceType(config.splash_ad_space_type);

        sp.setBackgroundAdShow(config.background_ad_show);
        sp.setBackgroudAd(config.background_ad_id);
        sp.setBackgroundAdSpaceType(config.background_ad_space_type);
        sp.setBackgroundAdTime(config.background_ad_time);

        sp.setHomeFlashAdShow(config.home_flash_ad_show);
        sp.setHomeFlashAdId(config.home_flash_ad_id);
        sp.setHomeFlashAdSpaceType(config.home_flash_ad_space_type);

        sp.setAppLooperAdShow(config.app_looper_ad_show);
        sp.setAppLooperAdId(config.app_looper_ad_id);
        sp.setAppLooperAdSpaceType(config.app_looper_ad_space_type);
        sp.setAppLooperAdTime(config.app_looper_ad_time);

        sp.setPermissionAdShow(config.permission_ad_show);
        sp.setPermissionAdId(config.permission_ad_id);
        sp.setPermissionAdSpaceType(config.permission_ad_space_type);

        sp.setHomePageBottomAdShow(config.home_page_bottom_ad_show);
        sp.setHomePageBottomAdId(config.home_page_bottom_ad_id);
        sp.setHomePageBottomAdSpaceType(config.home_page_bottom_ad_space_type);

        sp.setSettingAdShow(config.setting_ad_show);
        sp.setSettingAdId(config.setting_ad_id);
        sp.setSettingAdSpaceType(config.setting_ad_space_type);

        sp.setLockAppAdShow(config.lock_app_ad_show);
        sp.setLockAppAdId(config.lock_app_ad_id);
        sp.setLockAppAdSpaceType(config.lock_app_ad_space_type);
        // Home divides by this count, so a missing value keeps the default of 1.
        sp.setLockAppAdCount(config.lock_app_ad_count > 0 ? config.lock_app_ad_count : 1);

        sp.setAppShield(config.app_shield);

        sp.setAdSceneFixedId(config.ad_scene_fixed_id);
        sp.setAdSceneFixedStatus(config.ad_scene_fixed_status);
        sp.setAdSceneFloatId(config.ad_scene_float_id);
        sp.setAdSceneFloatStatus(config.ad_scene_float_status);

        sp.setMarketCommentPraise(config.market_comment_praise);
        sp.setMarketCommentBenefit(config.market_comment_benefit);
        sp.setMarketCommentDisTime(config.market_comment_dis_time);

        sp.setGromoreAppId(config.gromore_app_id);
        sp.setEmail(config.email);
        sp.setBeiAnHao(config.bei_an_hao);
    }

    /**
     * The FAQ / video list, posted as a SysPdfEvent.
     */
    public void sysPdf(Context context) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SysPdfEvent event;
                try {
                    Result result = parse(get(appContext, "sys_pdf", form("pkg", appContext.getPackageName())));
                    List<SysPdf> list = null;
                    // As in adConfig, a missing code counts as 0.
                    if (result != null && result.code == 0 && result.data != null) {
                        // Gives null when data is not a JSON array; an empty array gives an empty
                        // list, which still counts as success.
                        list = GsonUtil.stringToListObject(result.data.toString(), SysPdf.class);
                    }
                    if (list != null) {
                        event = new SysPdfEvent(true, list, null);
                    } else if (result != null && result.code != 0 && result.msg != null) {
                        event = new SysPdfEvent(false, null, result.msg);
                    } else {
                        event = new SysPdfEvent(false, null, "服务器错误");
                    }
                } catch (IOException e) {
                    // Only transport failures come here: timeouts, connect errors and non-2xx
                    // statuses thrown by read().
                    Log.e(TAG, "sysPdf " + e);
                    event = new SysPdfEvent(false, null, "网络错误");
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sends the scene id; the raw answer body goes to onSuccess.
     */
    public void sceneSave(Context context, final String sceneId, final OnHttpListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The answer is not parsed, so a body with a nonzero code still goes to
                    // onSuccess.
                    String json = post(appContext, "scene_save",
                            form("pkg", appContext.getPackageName(), "scene_id", sceneId));
                    success(listener, json);
                } catch (IOException e) {
                    Log.e(TAG, "sceneSave " + e);
                    error(listener, e);
                }
            }
        });
    }

    public void adRequestPost(Context context, String adId, int spaceType) {
        // spaceType is sent as its decimal text; for example, 2 becomes "2".
        report(context, "ad/request", "ad_id", adId, "space_type", String.valueOf(spaceType));
    }

    public void adBackPost(Context context, String adId, int spaceType) {
        report(context, "ad/back", "ad_id", adId, "space_type", String.valueOf(spaceType));
    }

    public void adShowPost(Context context, String adId, int spaceType, String slotId, int sdkType, String ecpm) {
        report(context, "ad/show", "ad_id", adId, "space_type", String.valueOf(spaceType),
                "slot_id", slotId, "sdk_type", String.valueOf(sdkType), "ecpm", ecpm);
    }

    /**
     * Fire and forget: a failure is only logged.
     */
    private void report(Context context, final String path, String... keyValues) {
        final Context appContext = context.getApplicationContext();
        // Prepends pkg and the package name to the caller's pairs; for example, adBackPost(ctx,
        // "a1", 2) gives the body pkg=<package>&ad_id=a1&space_type=2.
        String[] pairs = new String[keyValues.length + 2];
        pairs[0] = "pkg";
        pairs[1] = appContext.getPackageName();
        System.arraycopy(keyValues, 0, pairs, 2, keyValues.length);
        // The body is built on the calling thread, so the task only needs path and body.
        final String body = form(pairs);
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(appContext, path, body);
                } catch (IOException e) {
                    Log.e(TAG, path + " " + e);
                }
            }
        });
    }

    private void success(final OnHttpListener listener, final String json) {
        // Without a listener nothing is queued on the main thread.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(json);
            }
        });
    }

    private void error(final OnHttpListener listener, final Throwable throwable) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(throwable);
            }
        });
    }

    String get(Context context, String path, String query) throws IOException {
        // The query is appended after "?" as is, so it must already be form encoded, as form()
        // produces.
        HttpURLConnection connection = open(context, path + "?" + query);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    private String post(Context context, String path, String body) throws IOException {
        HttpURLConnection connection = open(context, path);
        connection.setRequestMethod("POST");
        // setDoOutput lets the body be written; the stream is closed before read() asks for the
        // response code.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return read(connection);
    }

    private HttpURLConnection open(Context context, String pathAndQuery) throws IOException {
        // The path is appended to base_url with no separator added, so the resource has to end
        // where a path can follow.
        URL url = new URL(context.getString(R.string.base_url) + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        try {
            // getResponseCode sends the request if it has not been sent yet, and may itself throw
            // IOException.
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 throws without reading the body.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole body is decoded as UTF-8 in one go, so a multi-byte character split
                // across two 4096-byte reads stays intact.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, including the status error.
            connection.disconnect();
        }
    }

    /**
     * key1, value1, key2, value2 ... as a form encoded string; a null value is sent empty.
     */
    static String form(String... keyValues) {
        StringBuilder builder = new StringBuilder();
        try {
            // Walks the items two at a time; with an odd count the last key has no value and is
            // dropped, so form("a", "1", "b") gives "a=1".
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder writes a space as '+', so "a b" is sent as a+b.
                builder.append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * Null when the answer is not a JSON object.
     */
    static Result parse(String json) {
        // Missing fields stay at their defaults: code 0, msg and data null.
        return GsonUtil.stringToObject(json, Result.class);
    }

    /**
     * The envelope shared by every GET; data stays an unparsed JsonElement so each caller binds it
     * to its own type.
     */
    static class Result {
        int code;
        String msg;
        JsonElement data;
    }

    /**
     * Field names match the JSON keys exactly, since Gson binds them by field name with no
     * annotations.
     */
    private static class AdConfig {
        boolean splash_ad_show;
        String splash_ad_id;
        int splash_ad_space_type;

        boolean background_ad_show;
        String background_ad_id;
        int background_ad_space_type;
        int background_ad_time;

        boolean home_flash_ad_show;
        String home_flash_ad_id;
        int home_flash_ad_space_type;

        boolean app_looper_ad_show;
        String app_looper_ad_id;
        int app_looper_ad_space_type;
        int app_looper_ad_time;

        boolean permission_ad_show;
        String permission_ad_id;
        int permission_ad_space_type;

        boolean home_page_bottom_ad_show;
        String home_page_bottom_ad_id;
        int home_page_bottom_ad_space_type;

        boolean setting_ad_show;
        String setting_ad_id;
        int setting_ad_space_type;

        boolean lock_app_ad_show;
        String lock_app_ad_id;
        int lock_app_ad_space_type;
        int lock_app_ad_count;

        /**
         * Bound from a JSON array of strings; a missing key leaves it null.
         */
        List<String> app_shield;

        String ad_scene_fixed_id;
        int ad_scene_fixed_status;
        String ad_scene_float_id;
        int ad_scene_float_status;

        String market_comment_praise;
        int market_comment_benefit;
        int market_comment_dis_time;

        String gromore_app_id;
        String email;
        String bei_an_hao;
    }
}
