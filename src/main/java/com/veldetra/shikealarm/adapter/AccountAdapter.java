/*
 * Feeds a list of saved account records into a list view, one row per record showing its account
 * text with a small fixed-size icon on the left. Rows are recycled through a holder kept in the
 * view tag. Each row passes taps on the row body and on its delete button to the listener as the
 * row position. The adapter holds the caller's list reference rather than a copy, so the caller
 * changes that list and then calls notifyDataSetChanged.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.shikealarm.R;
import com.veldetra.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so a null argument makes getCount
     * throw.
     */
    private List<SaveAccountDB> saveAccountDB = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;

    public AccountAdapter(Context context, List<SaveAccountDB> saveAccountDB, OnSelectedListener mOnSelectedListener) {
        this.context = context;
        this.saveAccountDB = saveAccountDB;
        this.mOnSelectedListener = mOnSelectedListener;
    }

    @Override
    public int getCount() {
        return saveAccountDB.size();
    }

    @Override
    public Object getItem(int position) {
        return saveAccountDB.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SaveAccountDB data = saveAccountDB.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.popup_account_item, null);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bounds are set before use because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws a drawable with its current bounds, and unset bounds draw nothing.
        Drawable drawable = context.getResources().getDrawable(R.drawable.name_icon);
        getDrawableWidthHeight(drawable);
        holder.tv_account.setText(data.getAccount());
        holder.tv_account.setCompoundDrawables(drawable, null, null, null);
        // Hides the divider on the last row only. For example, with 3 accounts, rows 0 and 1 show
        // it and row 2 hides it. Both branches set visibility because a recycled view may carry
        // the other state.
        if (position == saveAccountDB.size() -1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Both listeners are replaced on every bind, so a recycled row reports its current
        // position and not the one it was first built for.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(position);
                }
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Sets the bounds to a 15 dp square, converted to pixels for the screen density; it returns
     * nothing.
     */
    private void getDrawableWidthHeight(Drawable drawable) {
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 15));
    }

    private class ViewHolder {
        public RelativeLayout item_layout;
        public TextView tv_account;
        public ImageView btn_delete;
        public View line;
    }

    /**
     * Both callbacks receive the row position, an index into the list given to the constructor.
     */
    public interface OnSelectedListener {
        public void onSelected(int i);
        public void onDelete(int i);
    }
}
