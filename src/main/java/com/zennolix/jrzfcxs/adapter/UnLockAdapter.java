/*
 * Lists apps that are not locked, each with its icon, name and a lock image that reflects the
 * item's selected flag. A tap changes nothing here; it only posts an UnLockAdapterEvent carrying
 * the row position. The selected state changes through updateSelectStatus, which redraws that row.
 * Icons load lazily: a bind with no icon asks DrawableUtils.getUnLockAppIcon for one, and
 * updateAppIcon stores it and rebinds the row.
 */
package com.zennolix.jrzfcxs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.event.UnLockAdapterEvent;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.bumptech.glide.Glide;
import com.leon.base.model.AppLock;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnLockAdapter extends RecyclerView.Adapter<UnLockAdapter.ViewHolder> {
    private Context context;
    private List<AppLock> list;
    private LockedAdapter lockedAdapter;

    public UnLockAdapter(Context context) {
        this.context = context;
    }

    public void setLockedAdapter(LockedAdapter lockedAdapter) {
        this.lockedAdapter = lockedAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * No bounds or package check is made, so position must still index the same app in the current
     * list.
     */
    public void updateAppIcon(Drawable drawable, int position) {
        list.get(position).setIcon(drawable);
        notifyItemChanged(position);
    }

    /**
     * Redraws only this row, which swaps its lock image on the next bind.
     */
    public void updateSelectStatus(boolean isSelected, int position) {
        list.get(position).setSelected(isSelected);
        notifyItemChanged(position);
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

        View view = LayoutInflater.from(context).inflate(R.layout.item_unlock_app, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Glide.with(context).load(list.get(position).getIcon()).error(2131165687).into(holder.icon_iv);
        // A selected item shows ic_lock and an unselected one shows ic_unlock, so the image
        // follows the flag on every bind.
        holder.lock_iv.setImageDrawable(context.getResources().getDrawable(list.get(position).isSelected() ? R.mipmap.ic_lock : R.mipmap.ic_unlock));

        if (list.get(position).getIcon() == null) {
            // The request carries the position, which updateAppIcon later uses as the list index.
            DrawableUtils.getInstance().getUnLockAppIcon(list.get(position).getPkg_name(), position);
        }

        holder.name_tv.setText(list.get(position).getName());

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, and any later rebind replaces
                // this listener with the current one.
                EventBus.getDefault().post(new UnLockAdapterEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setList supplies a list.
        return list == null ? 0 : list.size();
    }
}
