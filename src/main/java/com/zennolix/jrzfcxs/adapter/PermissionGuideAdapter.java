/*
 * Binds a list of drawable resource ids to image rows. setList replaces the list reference and
 * redraws every row, and a null list shows no rows.
 */
package com.zennolix.jrzfcxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.jrzfcxs.R;

import java.util.List;

/**
 * Guide pages: one full-width image per resource id.
 */
public class PermissionGuideAdapter extends RecyclerView.Adapter<PermissionGuideAdapter.ViewHolder> {
    private Context context;
    private List<Integer> list;

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView guide_iv;

        public ViewHolder(View view) {
            super(view);

            guide_iv = view.findViewById(R.id.guide_iv);
        }
    }

    public PermissionGuideAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Integer> list) {
        // The list is kept by reference, so later changes to it appear only after another notify
        // call.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the item's match_parent width fills the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission_guide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reached only for positions below getItemCount, so list is non-null here.
        holder.guide_iv.setImageResource(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet counts as zero rows, so the adapter can be attached
        // before setList.
        return list == null ? 0 : list.size();
    }
}
