/*
 * Shows a swipeable series of guide images for one permission, with a row of page dots beneath it.
 * init builds a horizontal image list that snaps one page at a time and a separate horizontal dot
 * list, and a scroll listener reports each snap target to the dot adapter. setPermissionCode
 * stores the code and refills both lists, so it must be called after init. Whenever the dialog is
 * dismissed, the listener receives the stored code.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.adapter.IndicatorAdapter;
import com.zennolix.jrzfcxs.adapter.PermissionGuideAdapter;
import com.zennolix.jrzfcxs.listener.OnPermissionGuideListener;
import com.zennolix.jrzfcxs.model.Indicator;
import com.zennolix.jrzfcxs.utils.BrandUtils;
import com.zennolix.jrzfcxs.utils.CodeUtils;
import com.leon.base.base.BaseCenterDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionGuideDialog extends BaseCenterDialog {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.indicator_rv)
    RecyclerView indicator_rv;

    private PermissionGuideAdapter adapter;
    private IndicatorAdapter indicatorAdapter;
    /**
     * The same list instances are cleared and refilled on each initData call rather than replaced.
     */
    private List<Integer> list = new ArrayList<>();
    private List<Indicator> indicatorList = new ArrayList<>();
    /**
     * Stays 0 until setPermissionCode is called; the dismiss callback reports whatever value it
     * holds.
     */
    private int permission_code;

    public PermissionGuideDialog(Context context, OnPermissionGuideListener listener) {
        super(context);
        // Unlike the other permission dialogs, this one closes on an outside touch, which also
        // fires the dismiss callback below.
        setCanceledOnTouchOutside(true);
        // permission_code is read when the dialog is dismissed, not when this listener is
        // registered, so the callback reports the latest setPermissionCode value.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(permission_code);
                }
            }
        });
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(layoutManager);
        // The adapter is created empty; setPermissionCode fills it later through initData.
        adapter = new PermissionGuideAdapter(getContext());

        recycler_view.setAdapter(adapter);

        // PagerSnapHelper makes each swipe settle on exactly one image, like a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycler_view);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Passes this scroll step's dx and dy in the helper's velocity arguments and uses
                // the page it returns. The helper returns RecyclerView.NO_POSITION (-1) when it
                // finds no target.
                int targetPosition = snapHelper.findTargetSnapPosition(layoutManager, dx, dy);
                Log.d("permission_guide", "targetPosition " + targetPosition);
                // A negative result means there is no target page, so the dots stay as they are.
                if (targetPosition < 0) {
                    return;
                }
                // Highlights the dot for the target page. This relies on indicatorAdapter, which
                // is created at the end of init.
                indicatorAdapter.update(targetPosition);
            }
        });

        // The dot row needs its own layout manager, because a LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager indicatorLayoutManager = new LinearLayoutManager(getContext());
        indicatorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicator_rv.setLayoutManager(indicatorLayoutManager);
        indicatorAdapter = new IndicatorAdapter(getContext());
        indicator_rv.setAdapter(indicatorAdapter);
    }

    /**
     * Must be called after init, because initData uses the adapters and the recycler view that
     * init creates.
     */
    public void setPermissionCode(int permission_code) {
        this.permission_code = permission_code;
        initData();
    }

    /**
     * Rebuilds both lists from scratch. Each case adds one dot per page, with only the first
     * selected. For example, OVERLAY_CODE gives three images and three dots, with dot 0 on.
     */
    private void initData() {
        list.clear();
        indicatorList.clear();
        switch (permission_code) {
            case CodeUtils.OVERLAY_CODE:
                // Vivo devices get their own set of overlay images, and every other brand uses the
                // generic set.
                if (BrandUtils.isVIVO()) {
                    list.add(R.mipmap.guide_vivo_overlay_1);
                    list.add(R.mipmap.guide_vivo_overlay_2);
                    list.add(R.mipmap.guide_vivo_overlay_3);
                } else {
                    list.add(R.mipmap.guide_overlay_1);
                    list.add(R.mipmap.guide_overlay_2);
                    list.add(R.mipmap.guide_overlay_3);
                }
                indicatorList.add(new Indicator(true));
                indicatorList.add(new Indicator(false));
                indicatorList.add(new Indicator(false));
                break;
            // AUTO_START_CODE and BATTERY_CODE share the same two images and the same two dots.
            case CodeUtils.AUTO_START_CODE:
            case CodeUtils.BATTERY_CODE:
                list.add(R.mipmap.guide_auto_start_1);
                list.add(R.mipmap.guide_auto_start_2);
                indicatorList.add(new Indicator(true));
                indicatorList.add(new Indicator(false));
                break;
            case CodeUtils.NOTIFICATION_CODE:
                list.add(R.mipmap.guide_notification_1);
                list.add(R.mipmap.guide_notification_2);
                indicatorList.add(new Indicator(true));
                indicatorList.add(new Indicator(false));
                break;
            case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                list.add(R.mipmap.guide_query_all_packages_1);
                list.add(R.mipmap.guide_query_all_packages_2);
                list.add(R.mipmap.guide_query_all_packages_3);
                indicatorList.add(new Indicator(true));
                indicatorList.add(new Indicator(false));
                indicatorList.add(new Indicator(false));
                break;
            // Other codes, including USAGE_STATS_CODE and KILL_BACKGROUND_PROCESS, leave both lists empty.
            default:
                break;
        }
        // For codes that add nothing, empty lists reach both adapters, leaving the dialog with no
        // pages and no dots.
        adapter.setList(list);
        // Returns to the first page so the visible image matches dot 0, the one marked selected.
        // Otherwise, reopening the dialog for another code could start partway through the list.
        recycler_view.scrollToPosition(0);
        indicatorAdapter.setList(indicatorList);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_permission_guide;
    }
}
