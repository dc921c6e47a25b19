/*
 * Shows a draggable floating icon in an application window over an Activity, shared as one
 * instance handed out by getInstance. showFloatView adds or refreshes that window and starts a
 * five-second countdown; when it finishes, the handler plays a left or right edge animation chosen
 * by which half of the screen the icon is on. Touch handling moves the window while dragging,
 * snaps it to the nearer side on release and restarts the countdown. A tap on an icon already at
 * an edge removes the window and opens the SDK center. removeFloatView clears the static window
 * manager, layout params and instance, so showing again needs a fresh instance from getInstance.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

/**
 * 浮动窗口自定view
 */
public class MKFloatView extends RelativeLayout {

    /**
     * Message code posted by the countdown when it finishes; handleMessage acts on no other code.
     */
    private static final int MSG_EDGE_ANIMATION = 257;
    /**
     * Shared instance returned by getInstance; removeFloatView resets it to null, and initView
     * reassigns the static window manager and params on every construction.
     */
    private static MKFloatView instance;
    // 窗口管理器
    private static WindowManager mWindowManager;
    // 布局参数
    private static WindowManager.LayoutParams mLayoutParams;
    private ImageView mImageView;
    // 触摸点的view坐标
    private float xInView = 0.0f;
    /**
     * Offset of the touch point inside the view at ACTION_DOWN. It is subtracted from the screen
     * position so the window keeps the same spot under the finger instead of jumping its corner to
     * it.
     */
    private float yInView = 0.0f;
    // 触摸点的屏幕坐标
    private float xInScreen = 0.0f;
    /**
     * Screen position of the touch, with the status bar height taken off y. After a snap,
     * xInScreen is reused as the target edge.
     */
    private float yInScreen = 0.0f;
    //是否显示
    private boolean isShown = false;
    private Activity mActivity;
    private TimeCount mTimeCount;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EDGE_ANIMATION) {
                if (instance != null) {
                    if (instance.getParent() != null) {
                        if (mImageView != null) {
                            Animation operatingAnim;
                            // Window left edge is xInScreen - xInView. On a 1080 px wide screen, a
                            // left edge of 1080 after a right snap is over 540, so the right
                            // animation plays; a left edge of 0 gets the left animation.
                            if (xInScreen - xInView > MKScreenUtils.getScreenWidth(mActivity) / 2) {
                                operatingAnim = AnimationUtils.loadAnimation(
                                        mActivity,
                                        MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_float_right_anim"));
                            } else {
                                operatingAnim = AnimationUtils.loadAnimation(
                                        mActivity,
                                        MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_float_left_anim"));
                            }

                            mImageView.setAnimation(operatingAnim);
                            mImageView.startAnimation(operatingAnim);
                        } else {
                            MKBizUtils.mkPrivateLogE("mImageView == null");
                        }
                    } else {
                        MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                    }
                } else {
                    MKBizUtils.mkPrivateLogE("instance == null");
                }
            }
        }
    };

    public MKFloatView(Activity context) {
        this(context, null);
    }

    public MKFloatView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MKFloatView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
        initView(context);
    }

    /**
     * Lazily creates the view on first call only; later calls ignore the Activity argument and
     * return the view bound to the first one until removeFloatView clears it.
     */
    public static synchronized MKFloatView getInstance(Activity context) {
        if (instance == null) {
            instance = new MKFloatView(context);
        }
        return instance;
    }

    /**
     * 初始化View并进行窗口参数的配置
     *
     * @param context
     */
    private void initView(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Five seconds in one-second ticks; TimeCount.isStart turns true on a tick and false when
        // the countdown finishes.
        mTimeCount = new TimeCount(5*1000, 1000);
        //初始化布局参数
        mLayoutParams = new WindowManager.LayoutParams();
        //设置窗口类型
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置图片格式
        mLayoutParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦，且不拦截窗口外的触摸事件
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗显示的停靠位置为左侧置顶
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        mLayoutParams.width = MKDimensionUtils.dp2px(context, 35);
        mLayoutParams.height = MKDimensionUtils.dp2px(context, 47);
        mLayoutParams.x = 0;
        // Centres the icon vertically. For example, with a screen height of 1920 and a height of
        // 141 px (47 dp at density 3), y = 960 - 70 = 890.
        mLayoutParams.y = MKScreenUtils.getScreenHeight(context) / 2 - mLayoutParams.height / 2;

        mImageView = new ImageView(context);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        mImageView.setLayoutParams(imageParams);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon"));
        // Measures the image with no limits so it has a measured size before the window is
        // attached.
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        this.addView(mImageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running edge animation and, below, the countdown, so no animation
                // starts while the icon is held or dragged.
                mImageView.clearAnimation();
                //停止计时器
                if (mTimeCount.isStart)
                    mTimeCount.cancel();

                // 获取相对View的坐标，即以此View左上角为原点
                xInView = event.getX();
                yInView = event.getY();
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                xInScreen = event.getRawX();
                // Raw Y counts from the physical top of the screen, so the status bar height is
                // removed before the value is used as the window's y.
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                break;
            case MotionEvent.ACTION_UP:
                // Snap rule, for a 1080 px screen and a 105 px icon. A left edge of 300 is at most
                // 540, so the icon goes to x = 0; a left edge of 700 goes to x = 1080. A left edge
                // of exactly 0 or 975 means the icon was already docked and is treated as a tap.
                float viewLeft = xInScreen - xInView;
                if (viewLeft != 0 && viewLeft != MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width) {
                    if (viewLeft <= MKScreenUtils.getScreenWidth(mActivity) / 2) {
                        xInScreen = 0;
                        xInView = 0;
                    } else {
                        xInScreen = MKScreenUtils.getScreenWidth(mActivity);
                        xInView = 0;
                    }

                    // Only x is changed by the snap; y still comes from yInScreen - yInView, so
                    // the icon stays at the height where it was dropped.
                    updateViewPosition();
                    if (mTimeCount.isStart)
                        mTimeCount.cancel();

                    mTimeCount.start();
                } else {
                    // The tap path tears down the window and shared state before opening the
                    // center.
                    removeFloatView();
                    MkSDK.getInstance().mkCenter();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                xInScreen = event.getRawX();
                //Y距离去掉状态栏的距离
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                updateViewPosition();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing when the current user's token is empty. Otherwise it adds the window the first
     * time and only updates its layout when it is already attached.
     */
    public void showFloatView() {
        MKBizUtils.mkPrivateLogE("显示悬浮窗");
        if (MkSDK.getInstance().getCurrentUser().getToken().isEmpty()) {
            return;
        }
        if (this.getParent() == null)
            mWindowManager.addView(MKFloatView.this, mLayoutParams);
        else
            mWindowManager.updateViewLayout(MKFloatView.this, mLayoutParams);

        //显示标志设置为TRUE
        isShown = true;
        //停止计时器
        if (mTimeCount.isStart)
            mTimeCount.cancel();

        mTimeCount.start();
    }

    /**
     * After this, the shared window manager and params are null, so showFloatView and drag updates
     * must go through a new instance from getInstance.
     */
    public void removeFloatView() {
        MKBizUtils.mkPrivateLogE("移除悬浮窗");
        if (this.getParent() != null)
            mWindowManager.removeViewImmediate(this);

        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (mImageView != null) {
            removeView(mImageView);
            mImageView = null;
        }

        //显示标志设置为FALSE
        isShown = false;
        //停止计时器
        if (mTimeCount.isStart)
            mTimeCount.cancel();
    }

    /**
     * Puts the window's top-left at the touch point minus the in-view offset.
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        //刷新View
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * 判断当前View是否在展示中
     * @return boolean
     */
    @Override
    public boolean isShown() {
        // Overrides View.isShown to return the flag set by showFloatView and removeFloatView, not
        // the ancestor-visibility check.
        MKBizUtils.mkPrivateLogE("isShown = " + isShown);
        return this.isShown;
    }

    /**
     * 内部自定义的定时器
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Set by onTick and cleared by onFinish, so cancel is only called on a countdown that has
         * ticked and not yet finished.
         */
        boolean isStart = false;

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Hands the animation to mHandler instead of running it inside the timer callback.
            mHandler.sendEmptyMessage(MSG_EDGE_ANIMATION);
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            isStart = true;
        }
    }
}
