/*
 * Runs the main screen of an app locker. Two lists show apps that are still unlocked and apps that
 * are already locked, and tapping an unlocked row passes a permission check before that app is
 * added to the locked list. After the app list arrives, and on each resume, permissionCheck walks
 * a fixed chain of system permissions and shows the dialog for only the first one that is missing;
 * returning from the settings screens it opens reruns the chain. EventBus subscribers bring this
 * task forward and open a digit or gesture password screen. Ads and a review-for-no-ads flow
 * depend on SPUtils flags and a server call whose result comes back through a Handler.
 */
package com.zennolix.jrzfcxs.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.adapter.LockedAdapter;
import com.zennolix.jrzfcxs.adapter.UnLockAdapter;
import com.zennolix.jrzfcxs.dialog.NotifyDialog;
import com.zennolix.jrzfcxs.dialog.PermissionCheckDialog;
import com.zennolix.jrzfcxs.dialog.RecentTaskLockPromptDialog;
import com.zennolix.jrzfcxs.event.HomeAtyBackEvent;
import com.zennolix.jrzfcxs.event.LockServiceStartAtyEvent;
import com.zennolix.jrzfcxs.event.LockedAdapterEvent;
import com.zennolix.jrzfcxs.event.LockedAppIconEvent;
import com.zennolix.jrzfcxs.event.UnLockAdapterEvent;
import com.zennolix.jrzfcxs.event.UnLockAppIconEvent;
import com.zennolix.jrzfcxs.listener.OnPermissionCheckListener;
import com.zennolix.jrzfcxs.receiver.DigitReceiver;
import com.zennolix.jrzfcxs.receiver.GestureReceiver;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.VivoSettingUtils;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.ad.AdSparkUtils;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.base.BaseApp;
import com.leon.base.base.BaseResult;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.MarketCommentRemoveAdEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.GsonUtil;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.MarketCommentUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.Utils;
import com.leon.base.widget.DragMenuView;
import com.leon.base.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class HomeActivity extends AppBaseHomeActivity {

    /**
     * The ButterKnife-bound views below stay null until ButterKnife.bind runs in initViews, so
     * nothing may touch them before that.
     */
    @BindView(R.id.unlock_rc)
    RecyclerView unlock_rc;

    @BindView(R.id.locked_rc)
    RecyclerView locked_rc;

    @BindView(R.id.app_list_cv)
    CardView app_list_cv;

    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;

    @BindView(R.id.bottom_ad_layout)
    FrameLayout bottom_ad_layout;

    @BindView(R.id.float_menu)
    DragMenuView float_menu;

    /**
     * The two adapters hold references to each other (set in initViews), so a row can move between
     * lists from either side.
     */
    private UnLockAdapter unLockAdapter;
    private LockedAdapter lockedAdapter;

    /**
     * Stays empty until appListCallback replaces it with the loaded list. onResume uses a
     * non-empty list as its sign that permission checks should run.
     */
    private List<AppLock> unLockList;
    /**
     * Replaced with the database result in lockedAppList, which also hands the same reference to
     * lockedAdapter; the lock-ad counter in permissionsGrantedCallback reads its size.
     */
    private List<AppLock> lockedList;

    /**
     * Each permission dialog below has a listener that opens the matching settings screen. Only
     * usage access, notification and overlay are opened for a result; battery optimisation,
     * foreground service and background restriction use plain startActivity.
     */
    private PermissionCheckDialog usageStatsPermissionDialog; // 应用使用情况权限提示
    private PermissionCheckDialog notificationPermissionDialog; // 通知权限提示
    private PermissionCheckDialog forgroundServicePermissionDialog; // 前台服务权限提示
    private PermissionCheckDialog overlayPermissionDialog; // 悬浮窗权限提示
    private PermissionCheckDialog powerPermissionDialog; // 电池优化权限提示
    private PermissionCheckDialog backgroundRestrictedPermissionDialog; // 后台限制权限提示
    private NotifyDialog notifyDialog;

    /**
     * The four request codes are matched in onActivityResult, where any of them reruns
     * permissionCheck, so granting one permission moves the chain on to the next.
     */
    private final int REQUEST_OVERLAY_PERMISSION = 77779; // 悬浮窗权限 requestCode
    private final int REQUEST_POWER_PERMISSION = 77778; // 电池优化权限 requestCode
    private final int REQUEST_NOTIFICATION_PERMISSION = 77777; // 通知权限 requestCode
    private final int REQUEST_USAGE_STATS_PERMISSION = 77776; // 应用使用情况校验 requestCode

    @Override
    protected int getViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void initDialogs() {
        super.initDialogs();
        // Opens the usage access list. Its result code brings control back to onActivityResult for
        // a recheck.
        usageStatsPermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, REQUEST_USAGE_STATS_PERMISSION);
            }
        });
        // There is no direct notification toggle here; this opens the app's details page, from
        // which the user reaches notification settings.
        notificationPermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, REQUEST_NOTIFICATION_PERMISSION );
            }
        });
        // One maker has a dedicated helper; every other device gets the app details page. Any
        // exception from either path falls back to the general application settings list, so a
        // missing screen does not crash the dialog click.
        forgroundServicePermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                try {
                    if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        VivoSettingUtils.getInstance().jumpToVivoForegroundServiceSetting(HomeActivity.this);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK is set even though an activity context is used; these launches
                        // do not report back, so the foreground-service step is only rechecked on
                        // the next onResume.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        overlayPermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                // The package URI makes the overlay settings screen open on this app's toggle
                // rather than on the full list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        });
        // Asks the system to whitelist this package from battery optimisation. No result code is
        // used, so the recheck happens in onResume.
        powerPermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        backgroundRestrictedPermissionDialog = new PermissionCheckDialog(this, new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                gotoManufacturerBackgroundSettings();
            }
        });
        notifyDialog = new NotifyDialog(this);
        recentTaskLockPromptDialog = new RecentTaskLockPromptDialog(this);
    }

    /**
     * Reads all four live permission states up front, then checks them in a fixed order: usage
     * access, notifications, overlay, battery optimisation, then the foreground-service flag. It
     * shows the dialog for the first missing item and returns, so at most one dialog appears per
     * call. For example, if notifications are off and overlay is also missing, only the
     * notification dialog shows, and overlay is reached on a later call.
     */
    private void permissionCheck() {
        // 1、应用使用情况权限
        UsageStatsManager usageStatsManager = (UsageStatsManager) HomeActivity.this.getSystemService(Context.USAGE_STATS_SERVICE);
        long cur = Calendar.getInstance().getTimeInMillis();
        // Queries the last 60000 ms (1000 * 60 * 1) of daily usage buckets. Access is taken as
        // granted when any entry comes back, because without usage access the list returned is
        // empty.
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                cur - 1000 * 60 * 1, cur);
        boolean usageStatsPermission = usageStatsList.size() > 0;

        // 2、通知权限
        NotificationManager notificationManager = (NotificationManager) HomeActivity.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notificationPermission = notificationManager.areNotificationsEnabled();

        // 3、悬浮窗权限
        boolean floatWinPermission = Settings.canDrawOverlays(HomeActivity.this);

        // 4、电池优化权限
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getPackageName());

        if (!usageStatsPermission) {
            Log.e("permission_check", "应用使用情况");
            // The dialog is shown before its text is set, so its content view already exists when
            // setPermissionContent writes to it.
            usageStatsPermissionDialog.show();
            usageStatsPermissionDialog.setPermissionContent(getResources().getString(R.string.usage_stats_permission));
            return;
        } else {
            Log.d("permission_check", "应用使用情况权限 已获取");
        }

        if (!notificationPermission) {
            Log.e("permission_check", "通知");
            notificationPermissionDialog.show();
            notificationPermissionDialog.setPermissionContent(getResources().getString(R.string.notification_permission));
            return;
        } else {
            Log.d("permission_check", "通知权限 已获取");
        }

        if (!floatWinPermission) {
            Log.e("permission_check", "悬浮窗");
            overlayPermissionDialog.show();
            overlayPermissionDialog.setPermissionContent(getResources().getString(R.string.draw_overlays_permission));
            return;
        } else {
            Log.d("permission_check", "悬浮窗权限 已获取");
        }

        if (!isIgnoringBatteryOptimizations) {
            Log.e("permission_check", "电池优化");
            powerPermissionDialog.show();
            powerPermissionDialog.setPermissionContent(getResources().getString(R.string.power_permission));
            return;
        } else {
            Log.d("permission_check", "电池优化 已开启 ");
        }

        // 前台服务权限
        if (!SPUtils.getInstance(HomeActivity. this).getForgroundServiceRunning()) {
            Log.e("permission_check", "前台服务");
            forgroundServicePermissionDialog.show();
            forgroundServicePermissionDialog.setPermissionContent(getResources().getString(R.string.forground_service_permission));
            return;
        } else {
            Log.d("permission_check", "前台服务权限 已获取");
        }

    }

    /**
     * Builds an explicit component intent for the settings screen of a known manufacturer, matched
     * on the lower-cased Build.MANUFACTURER. Unknown makers go straight to the app details page.
     */
    private void gotoManufacturerBackgroundSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "huawei":
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.oppoguardelf",
                        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.iqoo.secure",
                        ".ui.phoneoptimize.AddWhiteListActivity"));
                break;
            default:
                // 其他机型跳转系统应用详情页
                gotoAppDetailSettings();
                return;
        }
        // startActivity throws when the named component does not exist on this device, for example
        // on a different system build, so the catch sends the user to the app details page
        // instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 跳转失败，跳转系统应用详情页
            gotoAppDetailSettings();
        }
    }

    // 跳转系统应用详情页
    private void gotoAppDetailSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed activity handles the details intent. In
        // that case the general settings screen is opened, so the user always lands somewhere.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // 极端情况兜底
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        }
    }

    /**
     * Sets up the screen in a required order. ButterKnife.bind must come before any view field is
     * used; the adapters must exist before lockedAppList fills them and before appListCallback can
     * arrive; and the adapters are linked to each other before any row event.
     */
    @Override
    protected void initViews() {
        AdSparkUtils.getInstance().initAdSpark(this);
        ButterKnife.bind(this);
        // The two receivers are registered here and unregistered in onDestroy, which relies on the
        // fields set by these calls.
        SPUtils.getInstance(this).setJumpCheckAty(true);
        setAdLayout(ad_layout);
        registerDigitReceiver(); // 监听数字密码部分view点击事件
        registerGestureReceiver(); // 监听手势密码部分view点击事件
        LinearLayoutManager llmLocked = new LinearLayoutManager(this);
        llmLocked.setOrientation(LinearLayoutManager.VERTICAL);
        locked_rc.setLayoutManager(llmLocked);
        lockedAdapter = new LockedAdapter(this);
        lockedList = new ArrayList<>();
        locked_rc.setAdapter(lockedAdapter);
        lockedAdapter.setList(lockedList);
        locked_rc.setItemAnimator(null);
        LinearLayoutManager llmUnLock = new LinearLayoutManager(this);
        llmUnLock.setOrientation(LinearLayoutManager.VERTICAL);
        unlock_rc.setLayoutManager(llmUnLock);
        unLockAdapter = new UnLockAdapter(this);
        unLockList = new ArrayList<>();
        unlock_rc.setAdapter(unLockAdapter);
        unlock_rc.setItemAnimator(null);
        // Cross-linking lets a locked-row removal update the unlocked list and the reverse without
        // going through this activity.
        lockedAdapter.setUnLockAdapter(unLockAdapter);
        unLockAdapter.setLockedAdapter(lockedAdapter);
        float_menu.setOnClickListener(new DragMenuView.OnClickListener() {
            @Override
            public void onClick(int x, int y) {
                marketComment();
            }
        });
        // The floating review button shows only when the float ad scene status is 1 and the user
        // has not yet reviewed. A tap runs marketComment.
        float_menu.setVisibility(SPUtils.getInstance(this).getAdSceneFloatStatus() == 1
                && SPUtils.getInstance(this).getMarketCommented() == false ? View.VISIBLE : View.GONE);
        // Without the stored query-all-packages grant, the app list card is shown as a prompt that
        // the user taps (appListClck). With it, the card is hidden and the package query starts at
        // once; its result arrives in appListCallback.
        if (!SPUtils.getInstance(this).getQueryAllPackagesPermissionGranted()) {
            app_list_cv.setVisibility(View.VISIBLE);
        } else {
            app_list_cv.setVisibility(View.GONE);
            queryAllPackages();
        }
        // Loads the locked apps from the database on every creation, whether or not the unlocked
        // list is available.
        lockedAppList();

        // bottom ad
        if (SPUtils.getInstance(this).getHomePageBottomAdShow()
                && SPUtils.getInstance(this).getMarketCommented() == false) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getHomePageBottomAdId(),
                    SPUtils.getInstance(this).getHomePageBottomAdSpaceType(), bottom_ad_layout);
        }
    }

    @Override
    protected void shieldCloseAd() {
        BaseApp.app.finishAdActivity();
        float_menu.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
        bottom_ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the foreground service whenever the stored flag says it is not running, so
        // returning from the foreground-service settings page also retries the start.
        if (!SPUtils.getInstance(this).getForgroundServiceRunning()) {
            App.app.startForegroundService(); // 启动前台服务
        }
        if (SPUtils.getInstance(this).getMarketCommented()) {
            bottom_ad_layout.setVisibility(View.GONE);
            float_menu.setVisibility(View.GONE);
        }
        // Permission checks wait until the unlocked app list is loaded. Before that,
        // appListCallback runs the first check.
        if (unLockList != null && unLockList.size() > 0) {
            Log.d("permission_check", "--- onResume 权限校验 ---");
            permissionCheck();
        }


        // isShowRecentTaskPrompt is an instance field, so the recent-task prompt appears at most
        // once per activity instance. A stored refusal suppresses it entirely.
        if (!isShowRecentTaskPrompt && !SPUtils.getInstance(this).getRecentTaskLockPromptRefuse()) {
            recentTaskLockPromptDialog.show();
            isShowRecentTaskPrompt = true;
        }
    }

    // Kept so that onDestroy unregisters them.
    private DigitReceiver digitReceiver;
    private GestureReceiver gestureReceiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(digitReceiver);
        unregisterReceiver(gestureReceiver);
        super.onDestroy();
    }

    // 监听数字密码部分view点击事件
    private void registerDigitReceiver() {
        // RECEIVER_NOT_EXPORTED limits delivery of this action to broadcasts sent from within this
        // app.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zennolix.jrzfcxs.check.digit");
        digitReceiver = new DigitReceiver();
        ContextCompat.registerReceiver(this, digitReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // 监听手势密码部分view点击事件
    private void registerGestureReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zennolix.jrzfcxs.check.gesture");
        gestureReceiver = new GestureReceiver();
        ContextCompat.registerReceiver(this, gestureReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockServiceStartAtyEvent(LockServiceStartAtyEvent event) {
        // Before showing the password screen, this finds this app's own process by name and brings
        // this activity's task forward, so the check screen can appear over the app being opened.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, so both the log and the loop guard against it.
        Log.d("check_pwd", "processes size " + (processes == null ? 0 : processes.size()));
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                Log.e("check_pwd", "process " + process.processName + " , " + process.pid);
                if (process.processName.equals(getPackageName())) {
                    activityManager.moveTaskToFront(getTaskId(), 0);
                    break;
                }
            }
        }

        switch (PasswordUtils.getInstance().getPasswordModel()) {
            case 1: // 数字密码
                Log.d("check_pwd", "数字密码 " + event.getPkg_name());
                Intent digitIntent = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
                // The activity is started from the application context, which requires NEW_TASK.
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one.
                digitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                digitIntent.putExtra("pkg_name", event.getPkg_name());
                startActivity(digitIntent);
                break;
            case 2: // 手势密码
                Log.d("check_pwd", "手势密码 " + event.getPkg_name());
                Intent gestureIntent = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
                gestureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                gestureIntent.putExtra("pkg_name", event.getPkg_name());
                startActivity(gestureIntent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeAtyBackEvent(HomeAtyBackEvent event) {
        moveTaskToBack(true);
        Log.e("check_pwd", "HomeActivity moveTaskToBack");
    }

    @Override
    protected void appListCallback(List<AppLock> list) {
        unLockList = list;
        app_list_cv.setVisibility(View.GONE);

        unLockAdapter.setList(unLockList);
        if (unLockList != null && unLockList.size() > 0) {
            for (int i = 0; i < unLockList.size(); i++) {
                boolean select = DBUtils.getInstance().checkAppLockSelect(unLockList.get(i).getPkg_name());
                unLockAdapter.updateSelectStatus(select, i);
            }
        }

        permissionCheck();
    }

    private void lockedAppList() {
        // Loads the locked apps from the database and tells the lock service, through a stored
        // flag, to reload its data.
        lockedList = DBUtils.getInstance().lockAppList(); // 先到数据库查询锁应用列表
        Log.d("home_aty", "lockedList " + (lockedList == null ? 0 : lockedList.size()));
        lockedAdapter.setList(lockedList);
        SPUtils.getInstance(this).setUpdateLockServiceData(true);
    }

    @OnClick(R.id.app_list_cv)
    public void appListClck() {
        // Once the user has refused the package-list permission, tapping the card only shows a
        // toast pointing to system settings instead of asking again.
        if (SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
            MyToast.show(this, "请到系统权限设置[读取应用列表权限]");
        } else {
            queryAllPackages();
        }
    }

    @Override
    protected void refuseAllPackagesPermission() {
        app_list_cv.setVisibility(View.VISIBLE);
    }

    /**
     * Row index from the last UnLockAdapterEvent. permissionsGrantedCallback reads it later, so it
     * must still point at the tapped row when that callback fires.
     */
    private int position;
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void unLockAdapterEvent(UnLockAdapterEvent event) {
        Log.e("home_aty", "unLockAdapterEvent");
        position = event.getPosition();

        checkPermissions();
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void unLockAppIconEvent(UnLockAppIconEvent event) {
        // Icons load separately and arrive as events carrying a row index, so the adapter replaces
        // that row's icon in place.
        unLockAdapter.updateAppIcon(event.getIcon(), event.getPosition());
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void lockedAppIconEvent(LockedAppIconEvent event) {
        lockedAdapter.updateAppIcon(event.getIcon(), event.getPosition(), event.getPkg_name());
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void lockedAdapterEvent(LockedAdapterEvent event) {
        if (unLockList != null && unLockList.size() > 0) {
            int position = -1;
            for (int i = 0; i < unLockList.size(); i++) {
                if (unLockList.get(i).getPkg_name().equals(event.getPkg_name())) {
                    position = i;
                    break;
                }
            }
            Log.d("locked_adapter", "LockedAdapterEvent position " + position);
            if (position >= 0) {
                unLockAdapter.updateSelectStatus(false, position);
            }
        }
    }

    @Override
    protected void permissionsGrantedCallback() {
        Log.e("home_aty", "所有权限已获取 permissionsGrantedCallback");
        unLockAdapter.updateSelectStatus(true, position);
        lockedAdapter.addAppLock(unLockList.get(position));

        if (lockedList != null && lockedList.size() > 0) {
            permissionCheck();
        }
        // 配置锁应用广告
        if (SPUtils.getInstance(this).getLockAppAdShow() && SPUtils.getInstance(this).getMarketCommented() == false) {
            int lockCount = lockedList == null ? 0 : lockedList.size();

            if ((lockCount + 1) % SPUtils.getInstance(this).getLockAppAdCount() == 0) {
                AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getLockAppAdId(),
                        SPUtils.getInstance(this).getLockAppAdSpaceType());
            }
        }
    }

    @OnClick(R.id.setting_iv)
    public void settingClick() {
        startActivity(SettingActivity.class);
    }

    /**
     * If review text is configured, it is copied to the clipboard first. isJumpMarketComment is
     * then set so marketCommentCallback knows the result came from this flow.
     */
    private void marketComment() {
        if (!TextUtils.isEmpty(SPUtils.getInstance(this).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(this).getMarketCommentPraise(), this);
            MyToast.show(this, "已为您复制简便评论，粘贴即可使用");
        }
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent event) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(this).setMarketCommentShowing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("market_comment_aty", "onActivityResult requestCode " + requestCode);
        switch (requestCode) {
            // Both review-related request codes check the reward, but only when the fixed ad scene
            // status is 1.
            case REQUEST_PIN_APP:
            case 1002:
                if (SPUtils.getInstance(this).getAdSceneFixedStatus() == 1) {
                    marketCommentCallback();
                }
                break;
            case REQUEST_USAGE_STATS_PERMISSION:
            case REQUEST_NOTIFICATION_PERMISSION:
            case REQUEST_OVERLAY_PERMISSION:
            case REQUEST_POWER_PERMISSION:
                // Returning from any of the four permission screens rechecks the whole chain,
                // which moves on to the next missing item.
                permissionCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Set in marketComment and cleared at the start of marketCommentCallback, so each trip to the
     * review page grants at most one reward attempt.
     */
    private boolean isJumpMarketComment;
    private void marketCommentCallback() {
        if (isJumpMarketComment) {
            isJumpMarketComment = false;

            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("market_comment_aty", "brand " + brand);
            // For the listed brands, the reward depends on the stored review-time check. Any other
            // brand goes straight to sceneSave.
            if (brand.equals("xiaomi") || brand.equals("redmi") ||
                    brand.equals("huawei") || brand.equals("honor")) {
                // 小米、华为需校验好评时间
                Log.d("market_comment_aty", "time " + SPUtils.getInstance(this).getMarketCommentTime());

                if (SPUtils.getInstance(this).getMarketCommentTime()) {
                    MyToast.show(this, "领取成功，已为您去除广告"
                            + SPUtils.getInstance(this).getMarketCommentBenefit() + "小时~");
                    sceneSave();
                } else {
                    MyToast.show(this, "还没有给好评哦!");
                }

            } else {
                sceneSave();
            }
        }
    }

    private void sceneSave() {
        // Reports the fixed ad scene to the server. All outcomes are handed to myHandler as
        // message 1 (success) or message 0 with a String in obj. A reply that fails to parse, a
        // non-zero code and a network error each become message 0 with their own text.
        HttpUtils.getInstance().sceneSave(this, SPUtils.getInstance(this).getAdSceneFixedId(), new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = GsonUtil.stringToObject(json, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.getCode() == 0) { // 回调服务器成功
                        // On code 0 the reward is stored before the ad configuration is fetched
                        // again; that fetch later leads to marketCommentAdConfigEvent.
                        SPUtils.getInstance(HomeActivity.this).setMarketCommented(true);

                        HttpUtils.getInstance().adConfig(HomeActivity.this);

                        myHandler.obtainMessage(1).sendToTarget();
                    } else {
                        Message message = myHandler.obtainMessage(0);
                        message.obj = baseResult.getMsg();
                        message.sendToTarget();
                    }
                } else {
                    Message message = myHandler.obtainMessage(0);
                    message.obj = "服务器错误";
                    message.sendToTarget();
                }

            }

            @Override
            public void onError(Throwable throwable) {
                Message message = myHandler.obtainMessage(0);
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // Success removes the current interstitial and closes any ad activity still open.
        AdChaPingUtils.getInstance().destoryAd();
        BaseApp.app.finishAdActivity();
    }

    private void sceneSaveError(String msg) {
        MyToast.show(this, msg);
    }

    private RecentTaskLockPromptDialog recentTaskLockPromptDialog;
    /**
     * Shared with the review flow's results. The pin request and the review reward both end in the
     * same onActivityResult branch.
     */
    private final int REQUEST_PIN_APP = 1001;
    /**
     * Asks the system to pin this app in recents through a settings action, which may not exist on
     * a device. Both a missing handler and an exception end in the same toast.
     */
    private void pinAppInRecents() {
        try {
            Intent intent = new Intent("android.settings.PIN_APP");
            intent.putExtra("package", getPackageName()); // 请求固定当前应用
            // 检查系统是否支持该Intent
            Log.d("app_in_recent", "检查系统是否支持该Intent " + (intent.resolveActivity(getPackageManager()) != null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                ActivityCompat.startActivityForResult(this, intent, REQUEST_PIN_APP, null);
            } else {
                MyToast.show(this, "请将本应用锁定在最近任务，目标应用锁止效果更佳");
            }
        } catch (Exception e) {
            Log.e("app_in_recent", e.toString());
            MyToast.show(this, "请将本应用锁定在最近任务，目标应用锁止效果更佳");
        }
    }

    private boolean isShowRecentTaskPrompt;

    /**
     * Carries sceneSave results back to this activity. The weak reference means a pending message
     * does not keep a destroyed activity alive. Message 0 must hold a String in obj.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeActivity> weakReference;
        public MyHandler(HomeActivity homeActivity) {
            weakReference = new WeakReference<>(homeActivity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            HomeActivity homeActivity = weakReference.get();
            switch (msg.what) {
                case 0:
                    String errorMsg = (String) msg.obj;
                    homeActivity.sceneSaveError(errorMsg);
                    break;
                case 1:
                    homeActivity.sceneSaveSuccess();
                    break;
            }
        }
    }

    /**
     * Created during activity construction, so the Handler binds to that thread's looper and
     * handleMessage runs there.
     */
    private MyHandler myHandler = new MyHandler(this);
}
