/*
 * Runs a home screen's permission walk-through and the scan of installed apps, and hands the
 * results to subclasses through three empty hooks. checkPermissions starts a fixed chain: the
 * foreground-service prompt, then usage access, overlay, battery optimization, autostart and
 * notifications, and finally permissionsGrantedCallback. When a step is missing, an explanation
 * and HomePermissionDialog are shown. The user's choice opens PermissionGuideDialog, whose
 * dismissal launches a settings screen with a request code. onActivityResult re-checks that code
 * and resumes the chain only when the permission is now held. queryAllPackages separately scans
 * apps on a pool thread and returns the list to the main thread through MyHandler.
 */
package com.zennolix.jrzfcxs.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zennolix.jrzfcxs.dialog.HomePermissionDialog;
import com.zennolix.jrzfcxs.dialog.PermissionGuideDialog;
import com.zennolix.jrzfcxs.listener.OnPermissionGuideListener;
import com.zennolix.jrzfcxs.listener.OnPermissionListener;
import com.zennolix.jrzfcxs.service.NotificationUpdateWorker;
import com.zennolix.jrzfcxs.utils.AutoStartUtils;
import com.zennolix.jrzfcxs.utils.BrandUtils;
import com.zennolix.jrzfcxs.utils.CodeUtils;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.base.BaseHomeActivity;
import com.leon.base.dialog.LoadingDialog;
import com.leon.base.dialog.PermissionDialog;
import com.leon.base.dialog.YesNoDialog;
import com.leon.base.listener.OnYesNoListener;
import com.leon.base.model.AppLock;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

//项目的主页面基类
public class AppBaseHomeActivity extends BaseHomeActivity implements EasyPermissions.PermissionCallbacks {
	private final String TAG = "app_base_home";
	private LoadingDialog loadingDialog;
	/**
	 * Holds installed non-system apps other than this one. appList clears and refills it on a pool
	 * thread, then sends message 1 only after the fill ends, and MyHandler reads it on the
	 * handler's thread.
	 */
	private List<AppLock> appLockList = new ArrayList<>();
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity. It holds the activity only weakly, so queued messages do not keep a finished
	 * page reachable.
	 */
	private MyHandler myHandler = new MyHandler(this);

	//对权限说明的对话
	private PermissionDialog permissionDialog;

	//引导用户跳转系统设置
	private YesNoDialog forgroundServiceDialog;
	/**
	 * Offered only when a scan finds at most one app. Cancelling it stores a refusal that later
	 * stops both settingPermission and queryAllPackages from offering it.
	 */
	private YesNoDialog settingAllPackagesDialog;

	//权限引导对话框
	private HomePermissionDialog homePermissionDialog;

	//权限引导，关闭后跳转到对应的系统权限设置界面
	private PermissionGuideDialog permissionGuideDialog;

	//以下标记对应权限是否需要申请，为false时从设置界面返回后展示广告
	private boolean isQueryAllPackages = true;
	/**
	 * Each flag starts true and is set false just before its prompt is shown. No code here sets
	 * one back to true, so from then on every settings return under that code shows the permission
	 * ad.
	 */
	private boolean isUsageStats = true;
	private boolean isOverlay = true;
	private boolean isBattery = true;
	private boolean isAutoStart = true;
	private boolean isNotification = true;

	@Override
	protected void initDialogs() {
		// The listeners below use permissionDialog and permissionGuideDialog, which are created
		// later in this method. This works because the listeners read the fields only when they
		// fire.
		loadingDialog = new LoadingDialog(this);

		//权限引导前的统一说明
		homePermissionDialog = new HomePermissionDialog(this, new OnPermissionListener() {
			@Override
			public void onRequest(int requestCode) {
				// Maps the code chosen in the overview dialog to the next step. Usage access and
				// the kill-background code open their settings screens at once. The other codes
				// first show PermissionGuideDialog, whose dismissal does the launch.
				switch (requestCode) {
					case CodeUtils.QUERY_ALL_PACKAGES_CODE:
						// For the app-list code the explanation is shown again before the guide.
						// Dismissing the guide for this code rescans rather than opening settings.
						permissionDialog.show();
						permissionDialog.setPermission("读取手机应用列表", "读取手机应用列表");

						permissionGuideDialog.show();
						permissionGuideDialog.setPermissionCode(CodeUtils.QUERY_ALL_PACKAGES_CODE);
						break;
					case CodeUtils.USAGE_STATS_CODE:
						requestUsageStatsPermission();
						break;
					case CodeUtils.OVERLAY_CODE:
						permissionGuideDialog.show();
						permissionGuideDialog.setPermissionCode(CodeUtils.OVERLAY_CODE);
						break;
					case CodeUtils.BATTERY_CODE:
						permissionGuideDialog.show();
						permissionGuideDialog.setPermissionCode(CodeUtils.BATTERY_CODE);
						break;
					case CodeUtils.AUTO_START_CODE:
						permissionGuideDialog.show();
						permissionGuideDialog.setPermissionCode(CodeUtils.AUTO_START_CODE);
						break;
					case CodeUtils.NOTIFICATION_CODE:
						permissionGuideDialog.show();
						permissionGuideDialog.setPermissionCode(CodeUtils.NOTIFICATION_CODE);
						break;
					case CodeUtils.KILL_BACKGROUND_PROCESS:
						requestKillBackgroundProcessPermission();
						break;
				}
			}
		});

		//跳转到系统权限设置读取应用列表权限
		settingAllPackagesDialog = new YesNoDialog(this, new OnYesNoListener() {
			@Override
			public void onCancel() {
				// The refused path still hands the short list from the last scan to the subclass.
				// It then persists the refusal before the refuse hook runs.
				appListCallback(appLockList);
				SPUtils.getInstance(AppBaseHomeActivity.this).setRefuseSettingAllPackagesPermission(true);
				refuseAllPackagesPermission();
			}

			@Override
			public void onConfirm() {
				// Opens this app's details page. The QUERY_ALL_PACKAGES_CODE request code makes
				// onActivityResult rescan the apps on return.
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityResult(intent, CodeUtils.QUERY_ALL_PACKAGES_CODE);
			}
		});

		//权限引导关闭后，跳转到对应的系统权限设置处
		permissionGuideDialog = new PermissionGuideDialog(this, new OnPermissionGuideListener() {
			@Override
			public void onDismiss(int requestCode) {
				// Runs when the guide closes, and each code launches its settings screen. The
				// app-list code is the exception: it rescans directly and shows the ad if its
				// overview prompt was shown.
				switch (requestCode) {
					case CodeUtils.QUERY_ALL_PACKAGES_CODE:
						appList();
						if (!isQueryAllPackages) {
							showPermissionAd();
						}
						break;
					case CodeUtils.USAGE_STATS_CODE:
						requestUsageStatsPermission();
						break;
					case CodeUtils.OVERLAY_CODE:
						requestOverlayPermission();
						break;
					case CodeUtils.BATTERY_CODE:
						requestBatteryPermission();
						break;
					case CodeUtils.AUTO_START_CODE:
						goToAutoStartSetting();
						break;
					case CodeUtils.NOTIFICATION_CODE:
						requestNotificationPermission();
						break;
					case CodeUtils.KILL_BACKGROUND_PROCESS:
						requestKillBackgroundProcessPermission();
						break;
				}
			}
		});

		//是否开启前台服务
		forgroundServiceDialog = new YesNoDialog(this, new OnYesNoListener() {
			@Override
			public void onCancel() {
				// Declining only closes the explanation, so the chain stops here and
				// permissionsGrantedCallback is not reached in this pass.
				permissionDialog.dismiss();
			}

			@Override
			public void onConfirm() {
				// Confirming schedules the periodic worker and starts the chain at usage access.
				permissionDialog.dismiss();
				schedulePeriodicWork();
				checkUsageStats();
			}
		});
		//对权限进行介绍
		permissionDialog = new PermissionDialog(this);
	}

	private void schedulePeriodicWork() {
		// Fifteen minutes is the shortest period WorkManager accepts for periodic work. Using
		// REPLACE under the fixed name notification_update means a repeat confirmation swaps the
		// existing schedule instead of adding a second one.
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationUpdateWorker.class, 15, java.util.concurrent.TimeUnit.MINUTES).build();
		WorkManager.getInstance(this).enqueueUniquePeriodicWork("notification_update", ExistingPeriodicWorkPolicy.REPLACE, request);
	}

	/**
	 * Shows an ad through AdChaPingUtils only when the stored switch allows it, using the ad id
	 * and space type kept in SPUtils. The log line runs either way.
	 */
	private void showPermissionAd() {
		//展示广告
		if (SPUtils.getInstance(this).getPermissionAdShow()) {
			AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getPermissionAdId(), SPUtils.getInstance(this).getPermissionAdSpaceType());
		}
		//展示各权限获取后的广告
		Log.e("permission_ad", "展示各权限获取后的广告");
	}

	/**
	 * Every pass starts from the foreground-service check, so later steps run only after that
	 * prompt is confirmed or the service is already recorded as running.
	 */
	protected void checkPermissions() {
		checkForgroundService();
	}

	protected void queryAllPackages() {
		// Prompts only while neither a granted scan nor a refusal is stored, and otherwise scans
		// straight away. For example, once the user has cancelled settingAllPackagesDialog, the
		// refusal flag is true and every later call goes to appList.
		if (!SPUtils.getInstance(this).getQueryAllPackagesPermissionGranted() && !SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
			permissionDialog.show();
			permissionDialog.setPermission("读取应用列表权限", "读取手机应用列表，方便用户对目标应用进行操作");

			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.QUERY_ALL_PACKAGES_CODE);

			isQueryAllPackages = false;
			// Marks a settings detour as pending. Each onActivityResult branch sets it back to
			// true.
			SPUtils.getInstance(this).setPermissionToBack(false);
		} else {
			appList();
		}
	}

	//跳转系统权限设置读取应用列表权限
	private void settingPermission() {
		// Reached from MyHandler when the scan found at most one app. Once a refusal is stored, it
		// just passes that short list to the subclass.
		if (!SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
			settingAllPackagesDialog.show();
			settingAllPackagesDialog.setTitle("是否跳转到系统权限设置读取应用列表权限？");

			SPUtils.getInstance(this).setPermissionToBack(false);
		} else {
			appListCallback(appLockList);
		}
	}

	//使用情况权限
	private void checkUsageStats() {
		Log.d(TAG, "使用情况权限 " + hasUsageStatsPermission());
		// A granted step moves to the next check at once, so with everything granted the whole
		// chain runs in one call and ends in permissionsGrantedCallback.
		if (hasUsageStatsPermission()) {
			checkOverlay();
		} else {
			// Unlike the later steps, usage access skips the explanation dialog and goes straight
			// to the overview prompt.
			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.USAGE_STATS_CODE);

			isUsageStats = false;
			SPUtils.getInstance(this).setPermissionToBack(false);
		}
	}

	//悬浮窗权限
	private void checkOverlay() {
		Log.d(TAG, "悬浮窗权限 " + hasOverlayPerimssion());
		if (hasOverlayPerimssion()) {
			checkBattery();
		} else {
			permissionDialog.show();
			permissionDialog.setPermission("悬浮窗权限", "获取悬浮窗权限，保证应用对目标app进行管理");

			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.OVERLAY_CODE);

			isOverlay = false;
			SPUtils.getInstance(this).setPermissionToBack(false);
		}
	}

	//电池优化白名单
	private void checkBattery() {
		Log.d(TAG, "电池优化 " + hasBatteryPermission());
		if (hasBatteryPermission()) {
			checkAutoStart();
		} else {
			permissionDialog.show();
			permissionDialog.setPermission("电池优化", "保证本应用能在后台运行");

			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.BATTERY_CODE);

			isBattery = false;
			SPUtils.getInstance(this).setPermissionToBack(false);
		}
	}

	//自启动
	private void checkAutoStart() {
		Log.d(TAG, "自启动 " + isAppAutostart());
		// isAppAutostart runs the same battery-optimization query as hasBatteryPermission, so when
		// this step is reached from a passing checkBattery it passes as well.
		if (isAppAutostart()) {
			checkNotification();
		} else {
			permissionDialog.show();
			permissionDialog.setPermission("自启动", "保证本应用能长时间运行");

			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.AUTO_START_CODE);

			isAutoStart = false;
			SPUtils.getInstance(this).setPermissionToBack(false);
		}
	}

	//通知
	private void checkNotification() {
		Log.d(TAG, "通知权限 " + hasNotificationPermission());
		if (hasNotificationPermission()) {
			// End of the chain. The subclass hook runs only when every earlier check passed,
			// either in this pass or after a settings return.
			permissionsGrantedCallback();
		} else {
			permissionDialog.show();
			permissionDialog.setPermission("通知权限", "保证本应用能长时间运行");

			homePermissionDialog.show();
			homePermissionDialog.setPermissionCode(CodeUtils.NOTIFICATION_CODE);

			isNotification = false;
			SPUtils.getInstance(this).setPermissionToBack(false);
		}
	}

	//启用前台服务
	private void checkForgroundService() {
		// Reads the running flag from SPUtils. When the flag is already set, the individual checks
		// are skipped and the hook runs directly.
		if (!SPUtils.getInstance(this).getForgroundServiceRunning()) {
			permissionDialog.show();
			permissionDialog.setPermission("启动前台服务", "开启前台服务，实现应用加密、保护隐私");

			forgroundServiceDialog.show();
			forgroundServiceDialog.setTitle("是否开启前台服务？");
		} else {
			permissionsGrantedCallback();
		}
	}

	//杀死后台程序
	private void checkKillBackgroundProcess() {
		// Only logs the check result; nothing here requests the permission.
		Log.e("base_home", "checkKillBackgroundProcess " + hasKillBackgroundProcessPermission());
	}

	private boolean hasUsageStatsPermission() {
		UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

		Calendar calendar = Calendar.getInstance();
		long endTime = calendar.getTimeInMillis();
		// Looks back one minute: 60 * 1000 = 60000 ms, so with an endTime of 1000000 the query
		// covers 940000 to 1000000.
		long startTime = endTime - 60 * 1000;

		List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);

		Log.d(TAG, "usageStatsList size " + (usageStatsList == null ? 0 : usageStatsList.size()));
		// Any record in that window counts as access granted, and an empty list reads as not
		// granted.
		return usageStatsList.size() > 0;
	}

	private void requestUsageStatsPermission() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		// The result arrives in onActivityResult under USAGE_STATS_CODE, which re-checks and moves
		// on to overlay.
		startActivityForResult(intent, CodeUtils.USAGE_STATS_CODE);
	}

	private boolean hasOverlayPerimssion() {
		// On vivo devices a vendor background-start record is read instead of canDrawOverlays.
		if (BrandUtils.isVIVO()) {
			return hasVivoBackStartPermission();
		} else {
			return android.provider.Settings.canDrawOverlays(this);
		}
	}

	private boolean hasVivoBackStartPermission() {
		Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
		// Starts at 1, so a missing provider, no matching rows or a thrown exception all count as
		// not granted. If several rows match, the last row's currentstate wins, and only 0 means
		// granted.
		int state = 1;
		try (Cursor cursor = getContentResolver().query(uri, null, "pkgname = ?", new String[]{getPackageName()}, null)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					state = cursor.getInt(cursor.getColumnIndex("currentstate"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("base_home", "hasVivoBackStartPermission state " + state);

		return state == 0;
	}

	private void requestOverlayPermission() {
		Intent intent;
		// Matching the vivo check above, vivo opens the app-details page. Other brands open the
		// overlay permission page for this package.
		if (BrandUtils.isVIVO()) {
			intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else {
			intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
		}
		startActivityForResult(intent, CodeUtils.OVERLAY_CODE);
	}

	private boolean hasBatteryPermission() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		return powerManager.isIgnoringBatteryOptimizations(getPackageName());
	}

	private void requestBatteryPermission() {
		Intent intent = new Intent();
		// Asks the system directly to exempt this package from battery optimization, instead of
		// opening a list of apps.
		intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, CodeUtils.BATTERY_CODE);
	}

	private boolean isAppAutostart() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		return powerManager.isIgnoringBatteryOptimizations(getPackageName());
	}

	private void goToAutoStartSetting() {
		// The target is the same app-details page for every manufacturer. The vendor-specific
		// routes live in getAutostartSettingIntent and startToAutoStartSetting.
		Log.d(TAG, "跳转到手机系统设置 - 自启动 " + Build.MANUFACTURER.toLowerCase());
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
	}

	private boolean hasNotificationPermission() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		return manager.areNotificationsEnabled();
	}

	private void requestNotificationPermission() {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, CodeUtils.NOTIFICATION_CODE);
	}

	private boolean hasKillBackgroundProcessPermission() {
		// Reports the POST_NOTIFICATIONS runtime grant through EasyPermissions. The
		// KILL_BACKGROUND_PROCESS branches use this result to decide whether to call
		// permissionsGrantedCallback.
		return EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
	}

	private void requestKillBackgroundProcessPermission() {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, CodeUtils.KILL_BACKGROUND_PROCESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("base_home", "onActivityResult requestCode " + requestCode);
		// Each settings return closes the explanation, clears the pending-detour mark and shows
		// the ad if this code was prompted. It then re-checks and continues the chain only on
		// success. A permission that is still missing leaves the chain stopped until
		// checkPermissions runs again.
		switch (requestCode) {
			case CodeUtils.QUERY_ALL_PACKAGES_CODE:
				permissionDialog.dismiss();
				// Rescans regardless of resultCode, and the new scan decides whether list access
				// now works.
				appList();
				SPUtils.getInstance(this).setPermissionToBack(true);

				if (!isQueryAllPackages) {
					showPermissionAd();
				}
				break;
			case CodeUtils.USAGE_STATS_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);
				if (!isUsageStats) {
					showPermissionAd();
				}
				if (hasUsageStatsPermission()) {
					checkOverlay();
				}
				break;
			case CodeUtils.OVERLAY_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);
				if (!isOverlay) {
					showPermissionAd();
				}
				if (hasOverlayPerimssion()) {
					checkBattery();
				}
				break;
			case CodeUtils.BATTERY_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);
				if (!isBattery) {
					showPermissionAd();
				}
				if (hasBatteryPermission()) {
					checkAutoStart();
				}
				break;
			case CodeUtils.AUTO_START_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);
				if (!isAutoStart) {
					showPermissionAd();
				}
				if (isAppAutostart()) {
					checkNotification();
				}
				break;
			case CodeUtils.NOTIFICATION_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);
				if (!isNotification) {
					showPermissionAd();
				}
				if (hasNotificationPermission()) {
					permissionsGrantedCallback();
				}
				break;
			case CodeUtils.KILL_BACKGROUND_PROCESS:
				// No ad is shown for this code, since it has no prompt flag.
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);

				if (hasKillBackgroundProcessPermission()) {
					permissionsGrantedCallback();
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.e("base_home", "onRequestPermissionsResult requestCode " + requestCode);
		// Handles runtime request results for three codes. The USAGE_STATS_CODE and
		// NOTIFICATION_CODE branches mirror their onActivityResult counterparts.
		switch (requestCode) {
			case CodeUtils.USAGE_STATS_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);

				if (!isUsageStats) {
					showPermissionAd();
				}

				Log.d(TAG, "onRequestPermissionsResult 使用情况权限 " + hasUsageStatsPermission());
				if (hasUsageStatsPermission()) {
					checkOverlay();
				}
				break;
			case CodeUtils.NOTIFICATION_CODE:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);

				if (!isNotification) {
					showPermissionAd();
				}

				if (hasNotificationPermission()) {
					permissionsGrantedCallback();
				}
				break;
			case CodeUtils.KILL_BACKGROUND_PROCESS:
				permissionDialog.dismiss();
				SPUtils.getInstance(this).setPermissionToBack(true);

				if (hasKillBackgroundProcessPermission()) {
					permissionsGrantedCallback();
				}
				break;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.e("base_home", "onPermissionsGranted requestCode " + requestCode);
		permissionDialog.dismiss();
		// Called by EasyPermissions after a runtime grant. The explanation is closed first, then
		// the code picks the next step, and any other code does nothing further.
		switch (requestCode) {
			case CodeUtils.QUERY_ALL_PACKAGES_CODE:
				appList();
				break;
			case CodeUtils.USAGE_STATS_CODE:
				if (hasUsageStatsPermission()) {
					checkOverlay();
				}
				break;
			case CodeUtils.KILL_BACKGROUND_PROCESS:
				if (hasKillBackgroundProcessPermission()) {
					permissionsGrantedCallback();
				}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		permissionDialog.dismiss();
		Log.e(TAG, "权限申请被拒绝 requestCode " + requestCode);
		// Only a permanent denial leads to the app-settings dialog. An ordinary denial just closes
		// the explanation and stops.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	/**
	 * Empty hook for subclasses. It is reached at the end of the chain, or directly when the
	 * foreground-service flag is already set.
	 */
	protected void permissionsGrantedCallback() {

	}

	/**
	 * Empty hook that receives the shared appLockList itself, not a copy. A later scan clears and
	 * refills that same list.
	 */
	protected void appListCallback(List<AppLock> appLockList) {

	}

	/**
	 * Empty hook that runs after the user declines opening settings for the app list, once the
	 * refusal has been stored.
	 */
	protected void refuseAllPackagesPermission() {

	}

	private void appList() {
		permissionDialog.dismiss();
		// The loading dialog shown here is closed by MyHandler when message 1 arrives.
		loadingDialog.show();
		ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				appLockList.clear();
				PackageManager packageManager = getPackageManager();
				// Flag 0 asks for basic info only. Which packages appear depends on the platform's
				// package visibility rules for this app.
				List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(0);
				if (applicationInfoList != null) {
					for (ApplicationInfo applicationInfo : applicationInfoList) {
						if (!isSysApp(applicationInfo)) {
							String name = applicationInfo.loadLabel(getPackageManager()).toString();
							String pkgName = applicationInfo.packageName;

							Log.d("base_home", "pkg_name " + pkgName);

							// Leaves this app itself out of the list.
							if (!pkgName.equals(getPackageName())) {
								appLockList.add(new AppLock(name, pkgName));
							}
						}
					}

					// More than one entry counts as working list access. For example, a scan that
					// finds only one user app stores false, and MyHandler then routes to
					// settingPermission.
					SPUtils.getInstance(AppBaseHomeActivity.this).setQueryAllPackagesPermissionGranted(appLockList.size() > 1);
				}

				// Sent even when getInstalledApplications returns null, so the loading dialog
				// still closes.
				myHandler.obtainMessage(1).sendToTarget();
			}
		});
	}

	private boolean isSysApp(ApplicationInfo info) {
		// FLAG_SYSTEM is the lowest bit, so the mask leaves 1 for system apps and 0 otherwise.
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
	}

	private static class MyHandler extends Handler {
		WeakReference<AppBaseHomeActivity> weakReference;

		public MyHandler(AppBaseHomeActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AppBaseHomeActivity activity = weakReference.get();
			//页面已被回收时不再处理
			if (activity == null) {
				return;
			}

			// Message 1 is the only code handled, and it comes from appList after the scan.
			switch (msg.what) {
				case 1:
					activity.loadingDialog.dismiss();
					// Uses the same threshold as the stored grant. More than one app goes to the
					// subclass; otherwise the user is offered the settings route.
					if (activity.appLockList.size() > 1) {
						activity.appListCallback(activity.appLockList);
					} else {
						activity.settingPermission();
					}
					break;
			}
		}
	}

	private Intent getAutostartSettingIntent(Context context) {
		String manufacturer = Build.MANUFACTURER;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn;
		// Chooses a fixed vendor component from the lower-cased manufacturer, and 360 and yulong
		// share one target.
		switch (manufacturer.toLowerCase()) {
			case "xiaomi":
				cn = new ComponentName("com.android.settings", "com.android.settings.BackgroundApplicationsManager");
				break;
			case "vivo":
				cn = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
				break;
			case "oppo":
				cn = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
				break;
			case "huawei":
				Log.e("自启动管理 >>>>", "getAutostartSettingIntent: " + "华为");
				cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
				break;
			case "360":
			case "yulong":
				cn = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
				break;
			case "meizu":
				cn = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
				break;
			case "oneplus":
				cn = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
				break;
			case "samsung":
				cn = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
				break;
			case "letv":
				// letv falls through into default, whose setAction replaces this action, so letv
				// ends on the app-details page like unknown brands.
				intent.setAction("com.letv.android.permissionautoboot");
				//继续执行默认处理，跳转到应用详情
			default:
				// A null component leaves the intent implicit, so it is resolved by its action and
				// package data.
				cn = null;
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		intent.setComponent(cn);
		return intent;
	}

	private void startToAutoStartSetting() {
		Log.e("base_home", "******************当前手机型号为：" + Build.MANUFACTURER);
		// Walks the vendor map from AutoStartUtils. For a manufacturer matching while ignoring
		// case, it tries each entry in order until one starts without throwing. The break leaves
		// only the inner loop.
		for (Map.Entry<String, List<String>> entry : AutoStartUtils.getInstance().getAutoStartPages().entrySet()) {
			String manufacturer = entry.getKey();
			List<String> activities = entry.getValue();
			if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
				for (String activity : activities) {
					try {
						if (activity.contains("/")) {
							//包含"/"则是一个具体的activity
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(ComponentName.unflattenFromString(activity));
							// Both routes report back under AUTO_START_CODE, so onActivityResult
							// re-checks and moves on to notifications.
							startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
						} else {
							//如果只是包名，则尝试获取launcherIntent
							Intent intent = getPackageManager().getLaunchIntentForPackage(activity);
							startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
						}
						break;
					} catch (Exception e) {
						// A failed entry is logged and the next candidate is tried.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
