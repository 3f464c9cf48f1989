/*
 * Draws a row of page indicator dots, one per Indicator in the list. The selected item is drawn as
 * a wide blue bar and the rest as gray squares. Both sets of layout params are built once in the
 * constructor and shared by every row. update(pos) leaves exactly one item selected and rebinds
 * the whole row.
 */
package com.zennolix.jrzfcxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.model.Indicator;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {
    private Context context;
    private List<Indicator> list;
    private LinearLayout.LayoutParams params_blue;
    private LinearLayout.LayoutParams params_gray;

    static class ViewHolder extends RecyclerView.ViewHolder {

        View indicator_view;

        public ViewHolder(View view) {
            super(view);

            indicator_view = view.findViewById(R.id.indicator_view);
        }
    }

    public IndicatorAdapter(Context context) {
        this.context = context;

        // The blue item is dp_25 by dp_10 and the gray item is dp_10 square. Both get dp_5 margins
        // on the left and right, so adjacent dots sit two margins apart.
        int blue_width = (int) context.getResources().getDimension(R.dimen.dp_25);
        int blue_height = (int) context.getResources().getDimension(R.dimen.dp_10);
        int margin_lr = (int) context.getResources().getDimension(R.dimen.dp_5);

        // One LayoutParams object per style is reused for every bound view instead of being
        // allocated on each bind.
        params_blue = new LinearLayout.LayoutParams(blue_width, blue_height);

        int gray_size = (int) context.getResources().getDimension(R.dimen.dp_10);

        params_gray = new LinearLayout.LayoutParams(gray_size, gray_size);

        params_blue.leftMargin = margin_lr;
        params_blue.rightMargin = margin_lr;

        params_gray.leftMargin = margin_lr;
        params_gray.rightMargin = margin_lr;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * setList must have run and current_pos must be in range, or get throws. E.g. with three
     * items, update(1) yields false, true, false whatever was selected before.
     */
    public void update(int current_pos) {
        for (Indicator indicator : list) {
            indicator.setSelected(false);
        }

        list.get(current_pos).setSelected(true);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's XML layout params are not applied.
        // indicator_view's size comes from the params set in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_indicator, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both background and size are set in each branch, so a recycled view never keeps the
        // other style's size.
        if (list.get(position).isSelected()) {
            holder.indicator_view.setBackground(context.getResources().getDrawable(R.drawable.shape_indicator_blue));

            holder.indicator_view.setLayoutParams(params_blue);
        } else {
            holder.indicator_view.setBackground(context.getResources().getDrawable(R.drawable.shape_indicator_gray));

            holder.indicator_view.setLayoutParams(params_gray);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setList supplies a list.
        return list == null ? 0 : list.size();
    }
}
