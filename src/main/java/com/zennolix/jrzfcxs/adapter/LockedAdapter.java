/*
 * Lists the apps that are currently locked and keeps that list in step with the database.
 * addAppLock stores an app through DBUtils and appends it only when the database does not already
 * hold it. Tapping a row posts a LockedAdapterEvent with its package, then deletes the app from
 * the database and the list. Both changes raise the stored flag for updating lock-service data.
 * Missing icons are loaded lazily: a bind with no icon asks DrawableUtils for one by package and
 * position, and the drawable returns through updateAppIcon.
 */
package com.zennolix.jrzfcxs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.event.LockedAdapterEvent;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockedAdapter extends RecyclerView.Adapter<LockedAdapter.ViewHolder> {
    private Context context;
    private List<AppLock> list;
    private UnLockAdapter unLockAdapter;

    public LockedAdapter(Context context) {
        this.context = context;
    }

    public void setUnLockAdapter(UnLockAdapter unLockAdapter) {
        this.unLockAdapter = unLockAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The duplicate check asks the database, not the in-memory list. An app already stored is
     * ignored: nothing is added or refreshed, and the flag is not set.
     */
    public void addAppLock(AppLock appLock) {
        if (list == null) {
            list = new ArrayList<>();
        }

        boolean isHasAppLock = DBUtils.getInstance().isHasAppLock(appLock);

        Log.d("locked_adapter", appLock.getPkg_name() + " , isHasAppLock " + isHasAppLock);
        if (!isHasAppLock) {
            DBUtils.getInstance().addLockApp(appLock);
            list.add(appLock);

            notifyDataSetChanged();
            // Raising this stored flag marks the lock-service data as needing an update after the
            // set of locked apps changed.
            SPUtils.getInstance(context).setUpdateLockServiceData(true);
        }
    }

    /**
     * Dropped when a tap has since moved another app to position, or none is left there; the
     * rebind after that tap asks again.
     */
    public void updateAppIcon(Drawable drawable, int position, String pkg_name) {
        // E.g. A's icon was requested at position 2 of three rows; removing row 0 moves A to 1 and
        // leaves two rows, so 2 < 2 fails and the drawable is discarded.
        if (position < list.size() && list.get(position).getPkg_name().equals(pkg_name)) {
            list.get(position).setIcon(drawable);
            notifyItemChanged(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_layout;
        ImageView icon_iv;
        TextView name_tv;
        TextView remark_tv;
        ImageView lock_iv;

        public ViewHolder(View view) {
            super(view);

            item_layout = view.findViewById(R.id.item_layout);
            icon_iv = view.findViewById(R.id.icon_iv);
            name_tv = view.findViewById(R.id.name_tv);
            remark_tv = view.findViewById(R.id.remark_tv);
            lock_iv = view.findViewById(R.id.lock_iv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_locked_app, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null icon makes Glide show the error resource until the lazily fetched drawable
        // arrives.
        Glide.with(context).load(list.get(position).getIcon()).error(2131165687).into(holder.icon_iv);

        if (list.get(position).getIcon() == null) {
            // The position goes with the request so the returned drawable can be matched to its
            // row in updateAppIcon.
            DrawableUtils.getInstance().getLockedAppIcon(list.get(position).getPkg_name(), position);
        }

        holder.name_tv.setText(list.get(position).getName());

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both reads of the package name come before list.remove, because after the
                // removal the same position refers to the next app.
                EventBus.getDefault().post(new LockedAdapterEvent(list.get(position).getPkg_name()));

                DBUtils.getInstance().removeLockApp(list.get(position).getPkg_name());
                list.remove(position);
                // A full refresh rebinds every row, so click listeners that captured old positions
                // are replaced with the shifted ones.
                notifyDataSetChanged();
                SPUtils.getInstance(context).setUpdateLockServiceData(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set or added to.
        return list == null ? 0 : list.size();
    }
}
