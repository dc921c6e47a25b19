/*
 * Routes a game's recharge request through a real-name check, then creates an order and opens the
 * web payment page; it also polls the server for stored orders whose next check time has passed.
 * pay reads the real-name state and order auth type from UsLocalSaveHelper, and for unverified
 * users with type 2 or 3 it shows RealNameDialog, whose outcome decides whether doPay runs. doPay
 * creates the order through MKPayManager and hands the returned order string to MKWebActivity, or
 * shows a tip dialog on failure. getOrderStatus sends all due order ids in one request and, for
 * each returned status, reschedules the stored record, reports and deletes it, or just deletes it.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * sdk支付部分逻辑处理类
 */
public class SdkPayment {
    /**
     * Created by getInstance on first use and returned on every later call.
     */
    private static SdkPayment instance;

    public static SdkPayment getInstance() {
        if (instance == null) {
            instance = new SdkPayment();
        }
        return instance;
    }

    /*
     * 游戏充值接口-游戏调用
     */
    public void pay(final Activity activity, final MKOrder order) {
        // Verified users always pay directly. Unverified users with auth type 2 or 3 go through
        // the dialog first, and any other type, including the default 0, pays directly.
        int authType = UsLocalSaveHelper.getInstance().getOrderAuthType();
        if (UsLocalSaveHelper.getInstance().isRealNameState()) {
            //通过实名认证
            doPay(activity, order);
        } else {
            if (authType == 2 || authType == 3) {
                //定额提示，无法支付的提示
                showRealNameDialog(activity, order, authType);
            } else {
                doPay(activity, order);
            }
        }
    }

    /**
     * Does nothing without a user or when no order records are stored. Otherwise it sends at most
     * one status request, covering only records whose stored time, in Unix seconds, is earlier
     * than now.
     */
    public void getOrderStatus(MKUser user, final MkSDK.IMKSDKPayResultCallback iPayResultCallback) {

        if (user == null) {
            return;
        }
        final List<MKOrderIdStatusModel> localList = MKPayManager.getOrderStatusArray();
        if (localList.size() > 0) {
            MKBizUtils.mkManagerLogE("begin - ");
            String dueOrderIds = "";
            for (int i = 0; i < localList.size(); i++) {
                MKBizUtils.mkManagerLogE("locaList - " + i + "-" + localList.get(i).getOrderId());
                MKOrderIdStatusModel orderIdStatusModel = localList.get(i);
                // Stored times are compared in seconds, so the millisecond clock is divided by
                // 1000.
                long unixTime = System.currentTimeMillis() / 1000;
                if (unixTime > orderIdStatusModel.getTime()) {
                    dueOrderIds += orderIdStatusModel.getOrderId() + ",";
                }
            }

            MKBizUtils.mkManagerLogE("end - ");
            if (dueOrderIds.length() > 0) {
                // Drops the trailing comma, e.g. "A1,B2," becomes "A1,B2"; the length check above
                // guarantees there is one to drop.
                String orderIds = dueOrderIds.substring(0, dueOrderIds.length() - 1);
                MKPayManager.getOrderStatus(orderIds, new MKCallback.IMKgetOrderStatus() {

                    @Override
                    public void getOrderStatusSuccess(JSONArray orders) {
                        // 遍历，如果有发起查询过，就查询下一次，刷新时间等    如果有 充值成功的 就删掉，失败的  就删掉

                        for (int j = 0; j < orders.length(); j++) {
                            // Stays null when reading the entry fails before the model is built,
                            // so the check below skips that entry.
                            MKOrderIdStatusModel resOrderIdStatusModel = null;

                            try {
                                JSONObject jsonObject = orders.getJSONObject(j);
                                resOrderIdStatusModel = new MKOrderIdStatusModel();
                                resOrderIdStatusModel.setOrderId(jsonObject.getString("orderId"));
                                resOrderIdStatusModel.setStatus(jsonObject.getInt("status"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // 解析失败的条目跳过
                            if (resOrderIdStatusModel == null || resOrderIdStatusModel.getOrderId() == null) {
                                continue;
                            }

                            // Compares each returned id with every local record, so a duplicate
                            // local id gets the same update once per copy.
                            for (int k = 0; k < localList.size(); k++) {
                                MKOrderIdStatusModel orderIdStatusModel = localList.get(k);
                                if (orderIdStatusModel.getOrderId().equals(resOrderIdStatusModel.getOrderId())) {
                                    int searchCount = orderIdStatusModel.getCount();

                                    // Status 1 means still pending. The record is pushed later by
                                    // a delay that grows with the number of checks already made,
                                    // e.g. count 3 due at T becomes count 4 due at T+120. Counts
                                    // of 7 or more match no case and keep their values.
                                    if (resOrderIdStatusModel.getStatus() == 1) {
                                        switch (searchCount) {
                                            case 1:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 20);
                                                break;
                                            case 2:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 60);
                                                break;
                                            case 3:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 120);
                                                break;
                                            case 4:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 200);
                                                break;
                                            case 5:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 300);
                                                break;
                                            case 6:
                                                orderIdStatusModel.setCount(searchCount + 1);
                                                orderIdStatusModel.setTime(orderIdStatusModel.getTime() + 400);
                                                break;
                                        }
                                        // A copy carrying the updated count and time is built so
                                        // the stored record can be replaced, by deleting it and
                                        // then saving again.
                                        MKOrderIdStatusModel refresh = new MKOrderIdStatusModel();
                                        refresh.setProductName(orderIdStatusModel.getProductName());
                                        refresh.setTotalFee(orderIdStatusModel.getTotalFee());
                                        refresh.setTime(orderIdStatusModel.getTime());
                                        refresh.setCount(orderIdStatusModel.getCount());
                                        refresh.setOrderId(orderIdStatusModel.getOrderId());
                                        refresh.setStatus(orderIdStatusModel.getStatus());
                                        MKPayManager.deleteOrderStatus(orderIdStatusModel.getOrderId());

                                        //超过7次不再保存记录
                                        if (searchCount < 7) {
                                            MKBizUtils.mkManagerLogE("订单查询未超过7次，继续保存记录");
                                            MKPayManager.saveOrderStatus(refresh);
                                        }
                                    } else if (resOrderIdStatusModel.getStatus() == 2) {

                                        // Status 2 is reported to both tracking SDKs and the
                                        // record is removed. The game's callback, if given,
                                        // receives the local record rather than the parsed server
                                        // entry.
                                        MKBizUtils.mkManagerLogE("订单充值成功，删除记录" + orderIdStatusModel.getOrderId());
                                        // totalFee is divided by 100f for the amount argument, e.g.
                                        // 1250 is reported as 12.5. The raw value goes to ReYunGame
                                        // as its next argument.
                                        TrackingIO.setPayment(orderIdStatusModel.getOrderId(), "unionpay", "CNY", (orderIdStatusModel.getTotalFee() / 100f));
                                        ReYunGame.setPayment(orderIdStatusModel.getOrderId(),
                                                "unionpay", "CNY", (orderIdStatusModel.getTotalFee() / 100f), orderIdStatusModel.getTotalFee(), "钻石", 1, 1);
                                        MKPayManager.deleteOrderStatus(orderIdStatusModel.getOrderId());
                                        Log.d("mike", "onPaySuccess");
                                        if (iPayResultCallback != null) {
                                            iPayResultCallback.onPaySuccess(orderIdStatusModel);
                                        }
                                    } else if (resOrderIdStatusModel.getStatus() == 3) {
                                        // Status 3 only removes the record. Any other status
                                        // leaves it untouched, so it is due again on the next
                                        // call.
                                        MKPayManager.deleteOrderStatus(orderIdStatusModel.getOrderId());
                                    }

                                }
                            }
                        }
                    }

                    // Failures are ignored, so records keep their times and are sent again by the
                    // next call.
                    @Override
                    public void managerFail(String errorInfo) {
                    }
                });

            }
        }

    }

    /**
     * Needs a logged-in user with a non-empty token; otherwise only a toast is shown and no order
     * is created.
     */
    private void doPay(final Activity activity, MKOrder order) {
        if (!MkSDK.getInstance().getCurrentUser().getToken().isEmpty()) {
            //创建订单
            MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAY, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                @Override
                public void createOrderSuccess(String orderString) {
                    // The web activity receives the server's order string and a showback flag set
                    // to false.
                    Intent toWebPayActivity = new Intent(activity, MKWebActivity.class);
                    toWebPayActivity.putExtra("orderString", orderString);
                    toWebPayActivity.putExtra("showback", false);
                    activity.startActivity(toWebPayActivity);
                }

                @Override
                public void managerFail(String errorInfo) {
                    // The server's error text is shown unchanged in a confirm-only dialog.
                    paymentTip(activity, errorInfo);
                }
            });

        } else {
            MKUIUtils.showToast(activity, "用户未登陆");
        }
    }

    /**
     * Both dialog callbacks are empty, so closing the dialog has no effect beyond dismissing it.
     */
    private void paymentTip(Activity activity, String errorInfo) {
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                //我知道了

            }

            @Override
            public void onCancel() {
                //我知道了

            }
        });
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(errorInfo);
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.show();
    }


    /*
     * 显示实名认证界面提示
     */
    private void showRealNameDialog(final Activity activity, final MKOrder order, final int authType) {
        // Any exception while building or showing the dialog is only printed, and the payment then
        // does not start.
        try {
            new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess(String message) {
                    // A successful verification shows its message and then pays, whatever the auth
                    // type.
                    MkUtil.showTip(activity, message);
                    doPay(activity, order);
                }

                @Override
                public void onCancel() {
                    // On cancel, type 2 still pays, while type 3 blocks payment with a tip. pay
                    // opens this dialog only for these two types.
                    if (authType == 2) {
                        doPay(activity, order);
                    } else if (authType == 3) {
                        MkUtil.showTip(activity, "抱歉！请先实名认证后再进行支付！");
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
