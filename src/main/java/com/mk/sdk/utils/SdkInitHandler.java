/*
 * Drives SDK start-up after MKUsersManager.init answers. A version status of 1 shows a blocking
 * update dialog, and start-up stops there: no float view, no timers and no init callback. Any
 * other status resolves the channel id, shows the floating button, and reports install on first
 * run, retrying every 3 seconds until it succeeds. It then starts two self-repeating timers, a
 * heartbeat every 3 minutes and an order status poll every 10 seconds, before calling initSuccess.
 * Init failure is forwarded to initFail with the server message.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.biz.MKBizUtils;

public class SdkInitHandler {

    private static SdkInitHandler instance;
    /**
     * The single instance is created on the first call and reused after that.
     */
    public static SdkInitHandler getInstance() {
        if (instance == null) {
            instance = new SdkInitHandler();
        }
        return instance;
    }


    private void countTimer() {
        MKBizUtils.mkPrivateLogE("countTimer");
        // new Handler() binds to the calling thread's Looper, so the heartbeat runs on that thread
        // and needs a Looper there.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The task reposts itself before sending, so an exception in sendHeart is
                    // printed and the cycle continues every 180,000 ms.
                    handler.postDelayed(this, 3 * 60 * 1000);
                    MKUsersManager.sendHeart(MkSDK.getInstance().getRole());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Each call starts another independent chain, and nothing here stops it.
        handler.postDelayed(runnable, 3 * 60 * 1000);// 打开定时器，3分钟后执行runnable
    }

    private void getOrderStatusTimer() {
        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposting first keeps the 10,000 ms poll alive even when getOrderStatus
                    // throws.
                    handler.postDelayed(this, 10 * 1000);

                    getOrderStatus(MkSDK.getInstance().getCurrentUser(), MkSDK.getInstance().getSDKPayResultCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        handler.postDelayed(runnable, 10 * 1000);// 打开定时器，10秒后执行runnable
    }

    private void exit(){
        MkUtil.exitApp(MkSDK.getInstance().getContext());
    }

    private void getOrderStatus(MKUser user, MkSDK.IMKSDKPayResultCallback callback){
        SdkPayment.getInstance().getOrderStatus(user, callback);
    }

    /**
     * isFirstRun is cleared only after the server accepts the report, so a failed install is tried
     * again on the next launch.
     */
    private void install(final Activity mActivity) {
        // 调用install接口
        MKUsersManager.install( new MKCallback.IMKInstallCallback() {
            @Override
            public void installSuccess() {
                MKSharedPreferencesUtils.setParam(mActivity, "isFirstRun", false);
                MKBizUtils.mkManagerLogE("install上报成功");
            }

            @Override
            public void managerFail(String errMsg) {
                // Each failure schedules another attempt 3000 ms later, with no limit on retries.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        //延时一定时间重新上传激活。
                        MKBizUtils.mkManagerLogE("install上报失败重新上报");
                        install(mActivity);
                    }
                }, 3000);

            }
        });
    }

    public void sdkInit(final Activity mActivity, final MkSDK.IMKSDKInitCallback mkSDKInitCallback){
        MKUsersManager.init(new MKCallback.IMKInitCallback() {
            @Override
            public void initSuccess(final MKInitResponeModel initResponeModel) {
                // Status 1 ends start-up at this dialog: "Exit" kills the process, and "Update"
                // opens the download URL with ACTION_VIEW.
                if (initResponeModel.getVersionModel().getVersionStatus() == 1){
                    new AlertDialog.Builder(mActivity)
                            .setTitle("")
                            .setMessage("您当前的版本不是最新版本，需要更新到最新版本才能登录游戏")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exit();
                                }
                            }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(initResponeModel.getVersionModel().getDownloadUrl());
                            intent.setData(contentUrl);
                            mActivity.startActivity(intent);
                        }
                    }).create().show();
                }else {
                    MKBizUtils.mkManagerLogE("initResponeModel ＝ " + initResponeModel.toString());
                    // A channel id of 0 or less is replaced by the "MKspkgId" value read from the
                    // APK; an empty value stores "0". For example, "0" with "1203" in the APK
                    // becomes "1203".
                    if (Integer.parseInt(MkSDK.getInstance().getSpkgId()) <= 0) {
                        // 获取游戏渠道号
                        String spkgId = MKBizUtils.getChannelFromApk(mActivity, "MKspkgId");
                        MKBizUtils.mkManagerLogE("spkgId ＝ " + spkgId);
                        if (!spkgId.isEmpty()) {
                            MkSDK.getInstance().setSpkgId(spkgId);
                        }else{
                            MkSDK.getInstance().setSpkgId("0");
                        }
                    }
                    // 创建悬浮按钮view
                    GameSDKFloatView.getInstance().createGameSDKFloatView(mActivity);
                    // 显示悬浮按钮
                    GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);

                    // 首次运行时调用install接口
                    boolean isFirstRun = (boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstRun", true);
                    // The flag defaults to true, so the first launch, or any launch before an
                    // install report succeeds, calls install.
                    if (isFirstRun) {
                        MKBizUtils.mkPrivateLogE("第一次运行");
                        install(mActivity);
                    }else{
                        MKBizUtils.mkPrivateLogE("不是第一次运行");
                    }

                    // 上报游戏当前在线状态(3分钟/次)
                    countTimer();
                    // 获取订单最新状态(10s/次)
                    getOrderStatusTimer();
                    // Both timers are already running when the game hears of success, and every
                    // successful sdkInit call starts another pair.
                    mkSDKInitCallback.initSuccess();
                }
            }

            @Override
            public void managerFail(String message) {
                // Init failure skips every start-up step and only passes the server message on.
                mkSDKInitCallback.initFail(message);
            }
        });
    }
}
