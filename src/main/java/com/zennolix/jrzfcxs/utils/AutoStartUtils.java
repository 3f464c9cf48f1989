/*
 * Holds a lazily created singleton. Its constructor fills an insertion-ordered map from lower-case
 * brand keys to lists of settings entries, and getAutoStartPages hands that map out as it is.
 */
package com.zennolix.jrzfcxs.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Autostart settings pages by manufacturer (lower case). An entry with "/" is a flattened
 * package/class component; a bare package name is opened through its launch intent. Entries are
 * tried in order.
 */
public class AutoStartUtils {

    private static AutoStartUtils utils;
    private Map<String, List<String>> autoStartPages;

    public static AutoStartUtils getInstance() {
        if (utils == null) {
            synchronized (AutoStartUtils.class) {
                utils = new AutoStartUtils();
            }
        }
        return utils;
    }

    private AutoStartUtils() {
        // A LinkedHashMap keeps keys in the order they are put, so iterating the map follows the
        // order written below.
        autoStartPages = new LinkedHashMap<>();
        // Each list puts the specific component first and the bare package last, so trying entries
        // in order reaches the launch-intent fallback last.
        autoStartPages.put("xiaomi", list(
                "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
                "com.android.settings/com.android.settings.BackgroundApplicationsManager",
                "com.miui.securitycenter"));
        autoStartPages.put("huawei", list(
                "com.huawei.systemmanager/com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                "com.huawei.systemmanager"));
        autoStartPages.put("oppo", list(
                "com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
                "com.coloros.oppoguardelf"));
        autoStartPages.put("vivo", list(
                "com.iqoo.secure/com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity",
                "com.iqoo.secure"));
        // One list object is stored under two keys, so a change made through either key shows
        // under both.
        List<String> yulong = list(
                "com.yulong.android.coolsafe/com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity",
                "com.yulong.android.coolsafe");
        autoStartPages.put("360", yulong);
        autoStartPages.put("yulong", yulong);
        autoStartPages.put("meizu", list(
                "com.meizu.safe/com.meizu.safe.permission.SmartBGActivity",
                "com.meizu.safe"));
        autoStartPages.put("oneplus", list(
                "com.oneplus.security/com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity",
                "com.oneplus.security"));
        autoStartPages.put("samsung", list(
                "com.samsung.android.sm/com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity",
                "com.samsung.android.sm"));
    }

    private static List<String> list(String... entries) {
        // Copying into an ArrayList makes each list growable; Arrays.asList alone would be
        // fixed-size.
        return new ArrayList<>(Arrays.asList(entries));
    }

    public Map<String, List<String>> getAutoStartPages() {
        // The live map is returned, so a caller's changes affect every later user of the
        // singleton.
        return autoStartPages;
    }
}
