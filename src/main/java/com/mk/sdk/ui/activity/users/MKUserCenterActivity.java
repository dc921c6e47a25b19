/*
 * User center screen. It draws six fixed rows at once from an empty MKUsersResponse, then asks the
 * server for account details and draws the rows again when they arrive. The user comes from the
 * JSON "userInfo" extra or, without it, from the SDK's current user. Only the phone row, while no
 * phone is bound, and the switch-account row can be tapped. Tapping phone closes this screen and
 * opens the phone screen with CodeType 3. Tapping switch account logs out through MkSdkJob and
 * closes this screen. Other rows only show text.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.XSUserCenter;
import com.mk.sdk.models.biz.XSUserCenterMenu;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心：账号信息（手机、客服QQ群、玩家QQ群、客服电话由服务器获取）、绑定手机、切换账号
 */
public class MKUserCenterActivity extends MKBaseActivity {

    /**
     * This container is filled again on every showMenus call.
     */
    private LinearLayout listLayout;
    /**
     * Only the username is read, for the account row.
     */
    private MKUser user;
    /**
     * Starts empty, so the first drawing shows no phone and no server details until the request
     * succeeds.
     */
    private MKUsersResponse userInfo = new MKUsersResponse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_user_center_layout"));

        // 从绑定手机界面返回时没有userInfo，使用当前用户
        String json = getIntent().getStringExtra("userInfo");
        user = json != null ? new Gson().fromJson(json, MKUser.class) : MkSDK.getInstance().getCurrentUser();

        listLayout = findViewById(getResourcesByIdentifier4View("mk_user_center_list_ll"));
        findViewById(getResourcesByIdentifier4View("mk_title_back_ly")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first drawing happens before the request, so the screen is never blank while it
        // waits.
        showMenus();

        MKUsersManager.getUserCenterInfo(new MKCallback.IMKGetUserCenterInfoCallback() {
            @Override
            public void getUserCenterInfoSuccess(MKUsersResponse response) {
                // The response replaces the empty object and the rows are drawn again with the
                // server's data.
                userInfo = response;
                showMenus();
            }

            @Override
            public void managerFail(String message) {
                // On failure, the first drawing stays on screen with empty details.
                MKUIUtils.showToast(MKUserCenterActivity.this, message);
            }
        });
    }

    private void showMenus() {
        // An empty or null phone number both count as unbound.
        boolean hasPhone = !TextUtils.isEmpty(userInfo.getPhoneNumber());
        List<XSUserCenter> menus = new ArrayList<>();
        menus.add(menu(XSUserCenterMenu.UserCenterMenuAccount, "账号", user.getUsername(), false));
        // With no phone bound, the row reads "绑定手机" and can be tapped. With a phone bound, it
        // shows the number and cannot be tapped.
        menus.add(menu(XSUserCenterMenu.UserCenterMenuPhone, "手机", hasPhone ? userInfo.getPhoneNumber() : "绑定手机", !hasPhone));
        menus.add(menu(XSUserCenterMenu.UserCenterMenuQQServiceGroup, "客服QQ群", userInfo.getQQServiceGroup(), false));
        menus.add(menu(XSUserCenterMenu.UserCenterMenuQQPlayerGroup, "玩家QQ群", userInfo.getQQPlayerGroup(), false));
        menus.add(menu(XSUserCenterMenu.UserCenterMenuServiceMobile, "客服电话", userInfo.getServiceMobile(), false));
        // Switch account has no detail text and can always be tapped.
        menus.add(menu(XSUserCenterMenu.UserCenterMenuSwitchAccount, "切换账号", "", true));

        // Old rows are removed first. Without this, the second drawing would add six more rows
        // below the first six.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final XSUserCenter menu : menus) {
            // Inflating with attachToRoot false applies the list's layout params without adding
            // the row. addView below adds it exactly once.
            View row = inflater.inflate(getResourcesByIdentifier4Layout("mk_user_center_item_layout"), listLayout, false);
            ((TextView) row.findViewById(getResourcesByIdentifier4View("mk_user_center_item_text"))).setText(menu.getText());
            ((TextView) row.findViewById(getResourcesByIdentifier4View("mk_user_center_item_detail"))).setText(menu.getDetailText());
            // Rows without the accessory flag get no click listener.
            if (menu.isAccessory()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuClick(menu.getUserCenterMenu());
                    }
                });
            }
            listLayout.addView(row);
        }
    }

    /**
     * The clickable flag is stored as the row's accessory flag, which showMenus reads back to
     * decide on a listener.
     */
    private XSUserCenter menu(XSUserCenterMenu userCenterMenu, String text, String detail, boolean clickable) {
        XSUserCenter menu = new XSUserCenter();
        menu.setUserCenterMenu(userCenterMenu);
        menu.setText(text);
        menu.setDetailText(detail);
        menu.setAccessory(clickable);
        return menu;
    }

    /**
     * Only the phone and switch-account menus act. Any other menu id is ignored.
     */
    private void onMenuClick(XSUserCenterMenu userCenterMenu) {
        if (userCenterMenu == XSUserCenterMenu.UserCenterMenuPhone) {
            Intent intent = new Intent(this, MKPhoneLoginActivity.class);
            intent.putExtra("CodeType", 3);
            // This screen closes before the phone screen opens. Coming back later creates a new
            // user center without the "userInfo" extra.
            finish();
            startActivity(intent);
            MKUIUtils.pushViewAnim(this);
        } else if (userCenterMenu == XSUserCenterMenu.UserCenterMenuSwitchAccount) {
            // Logout runs first, and then this screen closes.
            MkSdkJob.getInstance().logout();
            finish();
        }
    }
}
