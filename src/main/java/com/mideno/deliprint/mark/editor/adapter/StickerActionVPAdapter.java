/*
 * Pages of the editor's action pager (ViewPager2): each StickerActions is one page, shown as a
 * grid of icon-and-name buttons, five to a row. A tap hands the StickerAction to the listener.
 */
package com.mideno.deliprint.mark.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.editor.bean.StickerActions;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer adapter holds the pages, and the inner ActionAdapter holds one page's buttons. Their
 * only link is mListener, which every button on every page reads.
 */
public class StickerActionVPAdapter extends RecyclerView.Adapter<StickerActionVPAdapter.PageHolder> {
    /**
     * Columns in each page's grid. With 5 columns, a page of seven actions shows a full row of
     * five and a second row of two.
     */
    private static final int SPAN_COUNT = 5;
    /**
     * The adapter's own list of pages, filled by setData. An index here is the pager's page
     * position.
     */
    private final List<StickerActions> mData = new ArrayList<>();
    private OnActionClickListener mListener;

    public interface OnActionClickListener {
        void onStickerActionClick(StickerAction action);
    }

    /**
     * Copies the given pages instead of keeping the caller's list, so later edits to that list
     * only show after another setData. A null argument leaves the pager empty.
     * notifyDataSetChanged gives no detail of what changed, so every page is rebound.
     */
    public void setData(List<StickerActions> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page is a RecyclerView built in code, with no layout file. ViewPager2 requires its
        // pages to fill it, which is why both dimensions are MATCH_PARENT.
        RecyclerView page = new RecyclerView(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setLayoutManager(new GridLayoutManager(parent.getContext(), SPAN_COUNT));
        return new PageHolder(page);
    }

    /**
     * Binding puts a fresh ActionAdapter on the page, over that page's own action list (not a
     * copy). A recycled page therefore rebuilds its buttons from scratch for its new position.
     */
    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new ActionAdapter(mData.get(position).getActions()));
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ActionAdapter extends RecyclerView.Adapter<ActionHolder> {
        private final List<StickerAction> mActions;

        ActionAdapter(List<StickerAction> actions) {
            mActions = actions;
        }

        @NonNull
        @Override
        public ActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_action, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ActionHolder holder, int position) {
            // The click lambda below captures this action, so each button reports the action bound
            // at its own position.
            StickerAction action = mActions.get(position);
            holder.ivIcon.setImageResource(action.getIcon());
            holder.tvName.setText(action.getName());
            // mListener is read when the tap happens, not when the button is bound. A listener set
            // after binding still receives taps, and with no listener a tap does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onStickerActionClick(action);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mActions.size();
        }
    }

    static class ActionHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        /**
         * The icon and name views are found once per holder and reused on every later bind.
         */
        ActionHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_action_icon);
            tvName = itemView.findViewById(R.id.tv_action_name);
        }
    }
}
