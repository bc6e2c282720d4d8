/*
 * Shows child account entries in a list. Each row has a marquee text built from the entry's name
 * and account, plus a fixed icon resource. Rows are recycled through a holder kept in the view
 * tag. The row's button passes both the position and the text the row shows to the listener.
 */
package com.veldetra.shikealarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ChildAccountActivity;
import com.veldetra.shikealarm.view.MarqueeTextView;
import com.veldetra.shikealarm.vo.http.AccountPameraVo;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    /**
     * Only used here as a Context for the row inflater.
     */
    private ChildAccountActivity context;
    private List<AccountPameraVo> accountVos = new ArrayList<>();
    private OnMoreClickListener mOnMoreClickListener;

    public AccountListAdapter(ChildAccountActivity context, List<AccountPameraVo> names, OnMoreClickListener mOnMoreClickListener) {
        this.context = context;
        this.accountVos = names;
        this.mOnMoreClickListener = mOnMoreClickListener;
    }
    @Override
    public int getCount() {
        return accountVos.size();
    }

    @Override
    public Object getItem(int position) {
        return  accountVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final AccountPameraVo accountVo = accountVos.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the root layout params
            // from the XML without adding the row to the parent; the list view adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_content_list_item, parent, false);

            holder.itemIcon = (ImageView) convertView.findViewById(R.id.itemicon);
            holder.itemText = (MarqueeTextView) convertView.findViewById(R.id.itemtext);
            holder.btn_icon = (ImageView) convertView.findViewById(R.id.btn_icon);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is wrapped in corner brackets, then two tabs and a label come before the
        // account. For example, name A and account 100 give 【A】\t\t账号：100.
        holder.itemText.setText("【"+accountVo.getName()+"】\t\t账号："+accountVo.getAccount());
        holder.itemIcon.setImageResource(R.drawable.s_account_right);

        // Rebound on each bind so a recycled row reports its current position. The content is read
        // back from the text view at click time, so it is the text set just above.
        holder.btn_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener != null) {
                    mOnMoreClickListener.onMoreClick(position,holder.itemText.getText().toString());
                }
            }
        });
        return convertView;
    }

    public interface OnMoreClickListener {
        public void onMoreClick(int position,String content);
    }


    private class ViewHolder {
        public ImageView itemIcon;
        public MarqueeTextView itemText;
        public ImageView btn_icon;
    }
}
