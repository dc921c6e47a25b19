/*
 * Builds a popup that lists saved local accounts and reports the chosen one to a listener set by
 * the caller. makePopupWindow inflates the list layout, attaches an MkAccountListAdapter and sizes
 * the window, taking the width from setContentWidth and 45 dp of height per account, capped at two
 * rows. A row click and the adapter's own item callback both report a choice; each forwards the
 * account to the registered listener if there is one and dismisses the window. setContentWidth
 * must be called before makePopupWindow, which is the only place the width is read.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.ui.adapter.MkAccountListAdapter;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

/**
 * 用户帐号列表弹出框窗口.
 */
public class MkAccountPopupView {

    /**
     * Replaced by the list given to makePopupWindow; row clicks index into it by position.
     */
    private ArrayList<MkSdkLocalAccountInfo> accountInfoArrayList = new ArrayList<MkSdkLocalAccountInfo>();

    // 弹出框内容的宽度
    private int contentWidth;
    // 弹出框窗口对象
    private PopupWindow window;

    private IAccountPopUpViewItemOnClickListener upViewItemOnClickListener;

    /**
     * 创建账号列表弹出框
     * @return 账号列表弹出框对象
     */
    public PopupWindow makePopupWindow(Activity activity, ArrayList<MkSdkLocalAccountInfo> accountInfoArrayList) {
        window = new PopupWindow(activity);
        this.accountInfoArrayList = accountInfoArrayList;

        // 获取LayoutInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // 加载popup窗口的内容
        View contentView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier4Layout(activity,"mk_p_account_popwin_list_layout"), null);
        ListView listView = (ListView) contentView.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity,"pop_list"));

        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new MkAccountListAdapter(activity, accountInfoArrayList, itemOnClickListener));
        listView.setOnItemClickListener(itemClickListener);


        // 获取45dp对应的px
        int px = (int) (activity.getResources().getDisplayMetrics().density * 45f);

        int height = 0;
        int accountCount = accountInfoArrayList.size();
        // Shows at most two rows; the list scrolls for the rest. With density 3, five accounts
        // give 270 px, one gives 135 px, and none gives a height of 0.
        if (accountCount > 2) {
            height = px * 2;
        } else {
            height = px * accountCount;
        }
        window.setWidth(contentWidth);
        window.setHeight(height);
        window.setContentView(contentView);

        int bgResourceId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.DRAWABLE, "mk_p_dr_account_popwin_bg");
        // With a background set and outside touches enabled, a touch outside the popup dismisses
        // it.
        window.setBackgroundDrawable(activity.getResources().getDrawable(bgResourceId));
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * 设置弹出框内容的宽度
     * @param contentWidth 弹出框内容的宽度
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * 设置点击监听器
     * @param upViewItemOnClickListener 点击监听器
     */
    public void setUpViewItemOnClickListener(IAccountPopUpViewItemOnClickListener upViewItemOnClickListener) {
        this.upViewItemOnClickListener = upViewItemOnClickListener;
    }

    // 监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks before the window exists are ignored; the size check keeps a position beyond
            // the list from being passed on.
            if (window != null) {
                if (accountInfoArrayList.size() > position && upViewItemOnClickListener != null) {
                    upViewItemOnClickListener.onItemClick(accountInfoArrayList.get(position));
                }
                window.dismiss();
            }
        }
    };

    /**
     * Callback the adapter fires with the account itself, so no position lookup is needed.
     */
    private MkAccountListAdapter.IItemOnClickListener itemOnClickListener = new MkAccountListAdapter.IItemOnClickListener() {

        @Override
        public void onItemClick(MkSdkLocalAccountInfo mkSdkLocalAccountInfo) {
            if (window != null) {
                if (upViewItemOnClickListener != null) {
                    upViewItemOnClickListener.onItemClick(mkSdkLocalAccountInfo);
                }
                window.dismiss();
            }
        }
    };

    public interface IAccountPopUpViewItemOnClickListener {
        void onItemClick(MkSdkLocalAccountInfo accountInfo);
    }
}
