/*
 * Centered dialog that explains one permission and asks the user to grant it. setPermissionCode
 * stores the code and fills the two text views, which ButterKnife sets in init, so it needs init
 * to have run first. The confirm button then passes that same stored code to the listener and
 * closes the dialog, while cancel only closes it.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.listener.OnPermissionListener;
import com.zennolix.jrzfcxs.utils.CodeUtils;
import com.leon.base.base.BaseCenterDialog;

public class HomePermissionDialog extends BaseCenterDialog {
    @BindView(R.id.permission_name_tv)
    TextView permission_name_tv;
    @BindView(R.id.permission_desc_tv)
    TextView permission_desc_tv;

    private OnPermissionListener onPermissionListener;
    /**
     * Last code passed to setPermissionCode. It stays 0 until then, and confirmClick forwards
     * whatever it holds.
     */
    private int permission_code;

    public HomePermissionDialog(Context context, OnPermissionListener onPermissionListener) {
        super(context);
        this.onPermissionListener = onPermissionListener;
        // With outside touches and the back key both ignored, the dialog closes only through its
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
    }

    public void setPermissionCode(int permission_code) {
        this.permission_code = permission_code;
        String name = "";
        String desc = "";
        // Each known code picks a fixed title and a description from string resources;
        // KILL_BACKGROUND_PROCESS uses an inline description instead. An unknown code falls to
        // default and leaves both texts empty, though the code is still stored and later forwarded
        // on confirm.
        switch (permission_code) {
            case CodeUtils.USAGE_STATS_CODE:
                name = "查看应用使用情况";
                desc = getContext().getResources().getString(R.string.usage_stats_desc);
                break;
            case CodeUtils.OVERLAY_CODE:
                name = "显示在其他应用上层";
                desc = getContext().getResources().getString(R.string.overlay_desc);
                break;
            case CodeUtils.AUTO_START_CODE:
                name = "自启动";
                desc = getContext().getResources().getString(R.string.auto_start_desc);
                break;
            case CodeUtils.NOTIFICATION_CODE:
                name = "通知权限";
                desc = getContext().getResources().getString(R.string.notification_desc);
                break;
            case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                name = "查看应用列表";
                desc = getContext().getResources().getString(R.string.query_all_packages_desc);
                break;
            case CodeUtils.BATTERY_CODE:
                name = "受保护应用";
                desc = getContext().getResources().getString(R.string.battery_desc);
                break;
            case CodeUtils.KILL_BACKGROUND_PROCESS:
                name = "杀死后台进程权限";
                desc = "结束目标app的启动";
                break;
            default:
                break;
        }
        // There is no null check here, so calling this before ButterKnife.bind in init throws a
        // NullPointerException.
        permission_name_tv.setText(name);
        permission_desc_tv.setText(desc);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_home_permission;
    }

    @OnClick(R.id.confirm_tv)
    public void confirmClick() {
        // The listener may be null, in which case the dialog still dismisses.
        if (onPermissionListener != null) {
            onPermissionListener.onRequest(permission_code);
        }
        dismiss();
    }

    @OnClick(R.id.cancel_tv)
    public void cancelClick() {
        dismiss();
    }
}
