/*
 * Feeds a grid of HeadMenu entries. setGridData stores the list, getCount and getView read it, and
 * each bound cell reports taps through the ItemCallback set by setOnItemClickListener. Cells are
 * inflated once and then reused, with their child views cached in a ViewHolder on the view's tag.
 * Until a list is set the count is 0, so the grid requests no cells.
 */
package com.mideno.deliprint.mark.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;

import java.util.List;

public class HeadGridMenuAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Receives cell taps. It may stay null, and then taps are ignored.
     */
    public ItemCallback mCallback;
    private List<HeadMenu> mHomeMenuList;

    public HeadGridMenuAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mHomeMenuList != null) {
            return mHomeMenuList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mHomeMenuList != null) {
            return mHomeMenuList.get(position);
        } else {
            // Without a list, the position itself is returned as the item.
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled cell is available, so one is inflated and its child
        // lookups are cached on its tag. Recycled cells reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_menu,
                    parent, false);

            holder.vGridMenu = convertView.findViewById(R.id.v_grid_menu);

            holder.ivMenu = convertView.findViewById(R.id.iv_menu);

            holder.tvModule = convertView.findViewById(R.id.tv_module);

            holder.tvModulePrompt = convertView.findViewById(R.id.tv_module_prompt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ivMenu.setImageResource(mHomeMenuList.get(position).getIcon());

        holder.tvModule.setText(mHomeMenuList.get(position).getTitle());

        holder.tvModulePrompt.setText(mHomeMenuList.get(position).getSubTitle());

        // The listener is replaced on every bind, so a recycled cell reports its current position
        // and the id of the menu now at that position.
        holder.vGridMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onItemClick(position,mHomeMenuList.get(position).getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list by reference and does not notify the grid, so the caller must
     * trigger a refresh. The list must be non-null because its size is logged first.
     */
    public void setGridData(List<HeadMenu> homeMenuList) {
        Log.d("home,","setGridData:"+homeMenuList.size());
        this.mHomeMenuList = homeMenuList;
    }


    public void setOnItemClickListener(ItemCallback callback) {
        this.mCallback = callback;
    }


    public interface ItemCallback {
        void onItemClick(int position,int id);
    }

    private static class ViewHolder {

        View vGridMenu;

        ImageView ivMenu;

        TextView tvModule;

        TextView tvModulePrompt;

    }
}
