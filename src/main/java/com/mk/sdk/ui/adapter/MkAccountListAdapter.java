/*
 * Backs a popup list of locally stored accounts: getCount and getItem read straight from the list
 * handed to the constructor, and getView shows each entry's account string in a row. Rows are
 * inflated from a layout found by resource name. Their views are cached in a ViewHolder kept as
 * the row's tag, so recycled rows skip the lookups.
 */
package com.mk.sdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

public class MkAccountListAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Held by reference, not copied, so every count and row lookup reads the caller's current
     * list.
     */
    private ArrayList<MkSdkLocalAccountInfo> mResourceData;
    private IItemOnClickListener mItemOnClickListener;

    public MkAccountListAdapter(Activity activity, ArrayList<MkSdkLocalAccountInfo> resourceData,
                                IItemOnClickListener listener) {
        mActivity = activity;
        mResourceData = resourceData;
        mItemOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mResourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return mResourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means the list has no recycled row to reuse, so the layout is
        // inflated and its views looked up once, then saved as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes from XML are not
            // applied against the list.
            convertView = LayoutInflater.from(mActivity).inflate(
                    getResourcesByIdentifier4Layout(mActivity, "mk_p_account_popwin_list_item_layout"), null);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(getResourcesByIdentifier4View(mActivity,
                    "mk_popwin_list_item_content_layout"));
            holder.accountTv = (TextView) convertView.findViewById(
                    getResourcesByIdentifier4View(mActivity, "mk_popwin_account_tv"));
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // position must lie in 0..getCount()-1, or ArrayList.get throws.
        final MkSdkLocalAccountInfo accountInfo = mResourceData.get(position);
        holder.accountTv.setText(accountInfo.getAccount());

        return convertView;
    }

    /**
     * Resolves a layout id by name at runtime through MKResourceHelper.
     */
    private int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
    }

    /**
     * Resolves a view id by name at runtime through MKResourceHelper.
     */
    private int getResourcesByIdentifier4View(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    /**
     * Callback type the constructor accepts; implementations take one account entry.
     */
    public interface IItemOnClickListener {
        public void onItemClick(MkSdkLocalAccountInfo accountInfo);
    }

    /**
     * Caches a row's looked-up views so getView does not call findViewById again for a recycled
     * row.
     */
    private static class ViewHolder {
        RelativeLayout contentLayout;
        TextView accountTv;
    }
}
