/*
 * Feeds a list of payment types to a list view, one row per MKPayType showing its name, icon, a
 * selection mark and a bottom divider. Rows are inflated from a layout found by resource name and
 * reused through a ViewHolder kept in each row's tag. The adapter keeps the list by reference, so
 * changes to it show after the adapter is told to refresh.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.List;

public class MKPayAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;

    private List<MKPayType> lists;

    public MKPayAdapter(Context context, List<MKPayType> lists) {
        this.context = context;
        this.lists = lists;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's XML layout attributes are not applied as
            // layout params.
            convertView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, "mk_paytype_list_item"), null);
            viewHolder.ivPayImage = (ImageView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_imageview"));
            viewHolder.tvPayName = (TextView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_text"));
            viewHolder.imPaySelected = (ImageView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_selected_chb"));
            viewHolder.lineView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_bottom_line_view"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPayName.setText(lists.get(position).getPayName());
        viewHolder.ivPayImage.setImageResource(lists.get(position).getPayImage());

        // The cast requires the divider's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.lineView.getLayoutParams();
        // Visibility is set on every bind because recycled rows may still show the mark from an
        // earlier item.
        if (lists.get(position).isSelect()) {
            viewHolder.imPaySelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imPaySelected.setVisibility(View.GONE);
        }
        // The last row's divider runs full width; every other row's divider is inset 64 dp from
        // the left. With three items, positions 0 and 1 are inset and position 2 is not; each has
        // a 1 px bottom margin.
        if (position + 1 == lists.size()) {
            params.setMargins(0, 0, 0, 1);
        } else {
            params.setMargins(MKUIUtils.dip2px(context, 64), 0, 0, 1);
        }

        viewHolder.lineView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }

    private class ViewHolder {
        TextView tvPayName;
        ImageView ivPayImage;
        ImageView imPaySelected;
        View lineView;
    }
}
