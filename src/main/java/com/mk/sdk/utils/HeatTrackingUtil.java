/*
 * Sends heartbeat reports while the saved user state marks the user online: startHeatTracking
 * sends one report at once and then arms a Timer that repeats it every getOnlineRate seconds. The
 * Timer and its task live in static fields shared by every call, so each start first cancels the
 * previous Timer. Each tick runs on the Timer thread, re-reads the saved flags, and posts a report
 * to the activity's UI thread only while the app is in the foreground. A report answering status 2
 * stops the loop and shows a tip whose confirm button logs out.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HeatTrackingUtil {

    private static HeatTrackingUtil instance;
    private static Timer beatTrackingTimer;
    private static TimerTask beatTrackingTask;

    public static HeatTrackingUtil getInstance() {
        if (instance == null) {
            instance = new HeatTrackingUtil();
        }
        return instance;
    }

    public void startHeatTracking(final Activity activity) {
        try {
            //用户在线状态才需要心跳
            boolean heatTrackingState = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineStatus() == 1 ? true : false;
            if (heatTrackingState) {
                beatTracking(activity);
                startBeatTrackingLoop(activity);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    //发送心跳
    private void beatTracking(final Activity activity) {
        MkLog.d("beatTracking ");
        MKUsersManager.reportHeatTracking(activity, new MKCallback.IMKHeartTrackingCallback() {
            @Override
            public void reportSuccess(int recService, int onlineStatus, String message) {
                MkLog.d("beatTracking 报送心跳成功，isOnline " + onlineStatus);
                if (onlineStatus == 2) {//2表示下线，不在线，
                    // The loop is stopped before the dialog appears, so later ticks do not report
                    // again for a user already marked offline.
                    stopBeatLoopTask();
                    onlineTip(activity, message);
                }
            }

            @Override
            public void managerFail(String message) {
                // A failed report is only logged; the loop keeps running and reports again on the
                // next tick.
                MkLog.d("beatTracking " + message);
            }
        });
    }

    //下线弹窗提示，确认后登出
    private void onlineTip(Activity activity, String message) {
        CommonTipDialog dialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout(); //登出
            }
        });
        dialog.setTitle("温馨提示");
        dialog.setContent(message);
        // Only the confirm button is shown, so logout happens only through onConfirm and the empty
        // onCancel is not reached from a button.
        dialog.setOnlyShowConfirm();
        dialog.setConfirmBtnTxt("确定");
        dialog.setAutoDismissDialog();
        dialog.show();
    }


    private void startBeatTrackingLoop(final Activity activity) {
        try {
            //如果重复初始化，要停止上一个Timer线程
            stopBeatLoopTask();
            int loopRate = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineRate();
            // The rate is in seconds: a rate of 30 gives 30000 ms, so the first tick comes 30 s
            // after start and then every 30 s, following the immediate beat already sent.
            final int periodMillis = loopRate * 1000;
            //用户在线，但是服务端返回rate为0，不需要循环发送心跳
            if (loopRate == 0) {
                return;
            }
            beatTrackingTimer = new Timer();
            beatTrackingTask = new TimerTask() {
                @Override
                public void run() {
                    // Both flags are re-read on every tick, so changing the saved status or
                    // beat-loop flag pauses reporting without cancelling the Timer.
                    boolean heatTrackingState = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineStatus() == 1 ? true : false;
                    boolean beatLoop = UsLocalSaveHelper.getInstance().getBeatLoop() == 1 ? true : false;
                    MkLog.d("beatTracking 当前心跳报送频率为 " + periodMillis);
                    MkLog.d("beatTracking heatTrackingState " + heatTrackingState + ", beatLoop " + beatLoop);
                    if (MkUtil.appIsRunningForeground(activity)) {
                        if (heatTrackingState && beatLoop) {
                            // The tick runs on the Timer's background thread, so beatTracking is
                            // handed to the activity's UI thread instead.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    beatTracking(activity);
                                }
                            });
                        }
                    }
                }
            };
            // A negative rate makes schedule throw IllegalArgumentException, which the catch below
            // logs, leaving no loop running.
            beatTrackingTimer.schedule(beatTrackingTask, periodMillis, periodMillis);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    // Stop Loop and clear
    private void stopBeatLoopTask() {
        try {
            if (beatTrackingTimer != null) {
                MkLog.d("beatTracking stopBeatLoopTask");
                // cancel drops the scheduled task, and nulling the field makes the null check skip
                // later calls, so stopping twice is harmless.
                beatTrackingTimer.cancel();
                beatTrackingTimer = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void close() {
        stopBeatLoopTask();
    }
}
