/*
 * Opens a settings screen for this app by trying a chain of targets from most to least specific.
 * On a vivo or bbk device it walks a fixed list of permission manager activities, then a battery
 * saver activity, and finally the standard app details page. Any other device goes straight to app
 * details. Each explicit target is checked with the package manager first, so only resolvable
 * screens are started, and a toast tells the user when a fallback is taken.
 */
package com.zennolix.jrzfcxs.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.zennolix.jrzfcxs.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivo手机系统设置跳转工具类
 * 优先跳转“前台服务管理”页，跳转失败时依次跳“电池优化”和“应用详情”页
 */
public class VivoSettingUtils {

    private static VivoSettingUtils utils;

    public static VivoSettingUtils getInstance() {
        if (utils == null) {
            synchronized (VivoSettingUtils.class) {
                utils = new VivoSettingUtils();
            }
        }
        return utils;
    }

    /**
     * Vivo 前台服务设置跳转逻辑
     * 尝试顺序：1.前台服务管理页 → 2.电池优化页 → 3.应用详情页
     */
    public void jumpToVivoForegroundServiceSetting(Context context) {
        // 只针对Vivo设备执行跳转
        if (!isVivoDevice()) {
            // On a non-vivo device every vendor screen is skipped, and the toast plus the app
            // details page are the only outcome.
            Toast.makeText(context, "非vivo设备，跳转到应用详情页", Toast.LENGTH_SHORT).show();
            jumpToAppDetailSetting(context);
            return;
        }

        // 优先尝试前台服务管理页
        List<ComponentName> targets = new ArrayList<>();
        // List order is priority. The loop stops at the first entry that both resolves and starts,
        // so a later entry is reached only when every earlier one is missing or throws.
        targets.add(new ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.ForegroundServicePermissionActivity"
        ));
        // 备选1：后台启动管理页
        targets.add(new ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
        ));
        // 备选2：浮窗权限管理页
        targets.add(new ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.FloatWindowPermissionActivity"
        ));
        // 备选3：应用权限总页
        targets.add(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.PermissionMainActivity"));
        // 备选4：应用详情页
        targets.add(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SingleAppDetailActivity"));

        Intent intent = new Intent();
        // One intent is reused for every target; only its component changes, and the package name
        // extra goes along to each screen.
        intent.putExtra("packagename", context.getPackageName()); // 传递当前包名

        boolean success = false;
        for (ComponentName component : targets) {
            intent.setComponent(component);
            // Resolution uses MATCH_DEFAULT_ONLY, so a component that is not installed is skipped
            // without any start attempt.
            if (!isIntentResolvable(intent)) continue; // 跳过无效页面

            try {
                context.startActivity(intent);
                success = true;
                break; // 成功跳转后终止循环
            } catch (Exception e) {
                // A throw, such as a security exception from a screen that is not exported, moves
                // on to the next target instead of ending the chain.
                e.printStackTrace(); // 跳转失败，记录日志并尝试下一个页面
            }
        }

        // 所有目标页面都失败时，降级到电池设置
        if (!success) {
            // Reached when no target resolved, or when every one that resolved threw. For example,
            // if only the second entry is installed and it throws, success stays false and the
            // battery page is tried.
            Toast.makeText(context, "未找到前台服务专属页，跳转到电池设置", Toast.LENGTH_SHORT).show();
            jumpToVivoBatterySetting(context);
        }
    }

    /**
     * 检查Intent对应的页面是否可跳转
     * 通过PackageManager验证页面是否存在
     */
    private boolean isIntentResolvable(Intent intent) {
        return App.app.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 判断当前设备是否为vivo设备
     * 通过Build类获取厂商信息
     */
    private boolean isVivoDevice() {
        // 厂商名可能为"vivo"或"bbk"
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 跳转到电池优化页，不可用时跳转应用详情页
     */
    private void jumpToVivoBatterySetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.vivo.powermanager",  // Vivo电池管理包名
                "com.vivo.powermanager.BatterySaverActivity"  // 电池优化页面
        ));

        // Unlike the loop, this start is not wrapped in a try, so a throw here reaches the caller.
        if (isIntentResolvable(intent)) {
            context.startActivity(intent);
        } else {
            jumpToAppDetailSetting(context);
        }
    }

    /**
     * 跳转到应用详情页（最通用的设置入口）
     * 作为最后的兜底方案
     */
    private void jumpToAppDetailSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI carrying this app's name selects whose details page opens. No resolve
        // check or catch comes before this start.
        intent.setData(Uri.parse("package:" + App.app.getPackageName())); // 当前应用包名
        context.startActivity(intent);
    }
}
