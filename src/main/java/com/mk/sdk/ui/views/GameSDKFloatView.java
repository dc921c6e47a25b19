/*
 * Manages one draggable floating button added to the activity's window through WindowManager.
 * createGameSDKFloatView inflates and adds it hidden, and showGameSDKFloatView makes it visible at
 * the left or right edge and starts an idle thread. After ten 1.5-second ticks (15 s) without a
 * touch, that thread posts message 10, and the handler tucks two thirds of the button past the
 * nearer edge. Touches pause the idle count, drag the button after a 20-pixel move and snap it to
 * the nearer side on release; a tap opens the SDK user center. floatViewIdelTime is shared by the
 * touch code and the idle thread.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;

public class GameSDKFloatView {

	private WindowManager floatWindowManager;
	private ViewGroup floatLayout;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Touch-down point relative to the button, used to tell a tap from a drag.
	 */
	private float downx = 0;
	private float downy = 0;
	private boolean isMoveEvent = false;
	private Activity activity;
	/**
	 * Single instance, built by getInstance on its first call.
	 */
	private static GameSDKFloatView instance;
	private Handler floatViewIdelHandler;
	/**
	 * Idle tick counter: positive values count up once per tick, and -2 stops counting until a
	 * touch ends or a new show resets it to 1.
	 */
	private int floatViewIdelTime = 1;
	/**
	 * The current idle thread; a running thread exits once this field no longer points to it.
	 */
	private Thread idelThread;
	public static GameSDKFloatView getInstance() {
		if (instance == null) {
			instance = new GameSDKFloatView();
		}
		return instance;
	}

	private GameSDKFloatView() {
		super();
	}

	/**
	 * Needs activity set, which createGameSDKFloatView does before calling this.
	 */
	private WindowManager.LayoutParams createWMParames() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明
		// FLAG_NOT_FOCUSABLE leaves key input with the game window, and FLAG_LAYOUT_NO_LIMITS
		// allows the negative x used to tuck the button partly off-screen.
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		param.gravity = Gravity.LEFT | Gravity.TOP;

		// 45dp in pixels; for example, density 3 gives 135 px.
		int fvSize = (int) (45 * (activity.getResources().getDisplayMetrics().density));

		param.height = param.width = fvSize;

		param.x = 0;
		param.y = 0;
		return param;
	}

	@SuppressWarnings("HandlerLeak")
    @SuppressLint("HandlerLeak")
	public void createGameSDKFloatView(Activity activity) {
		this.activity = activity;
		// Removes the earlier button, so calling create again does not stack a second one.
		if(floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null){
			floatWindowManager.removeView(floatLayout);
			floatLayout = null;
		}
		floatWindowManager = activity.getWindowManager();
		floatLayout = (ViewGroup) LayoutInflater.from(activity).inflate(MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.LAYOUT, "mk_float_view"),null);
		final ImageButton fbIg = (ImageButton) floatLayout.findViewWithTag("float_ib");
		int fvId = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon");

		fbIg.setBackgroundResource(fvId);
		wmParams = this.createWMParames();
		floatWindowManager.addView(floatLayout, wmParams);
		final int floatIgSize = (int) (45 * (activity.getResources().getDisplayMetrics().density));

		final Display display = floatWindowManager.getDefaultDisplay();
		
		// Starts hidden; only showGameSDKFloatView makes it visible.
		floatLayout.setVisibility(View.GONE);
		// Bound to the main looper so updateViewLayout runs on the UI thread, not on the idle
		// thread that sends the message.
		floatViewIdelHandler=new Handler(activity.getApplicationContext().getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int screenWidth = display.getWidth();
				if (msg.what == 10) {
					if (wmParams == null) {
						return;
					}
					if (floatWindowManager == null) {
						return;
					}
					if (isShowFloatView()){
						// With size 135 on a 1080-wide screen, a left button gets x = -90 and a
						// right one x = 1035, leaving 45 px visible either way.
						if (wmParams.x < (screenWidth / 2)) {
							wmParams.x = 0 - floatIgSize * 2 / 3; 
						} else {
							wmParams.x = screenWidth - floatIgSize / 3;
						}
						floatWindowManager.updateViewLayout(floatLayout, wmParams);
						setFloatMenuDismiss();
					}
				}
			}
		};
		fbIg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// -2 pauses idle counting while the finger is down; ACTION_UP or ACTION_CANCEL
					// restarts it at 1. The idle thread counts under the same lock.
					synchronized (GameSDKFloatView.this) {
						floatViewIdelTime=-2;
					}
					isMoveEvent = false;
					downx = event.getX();
					downy = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// The 20-pixel threshold is measured in button-relative coordinates, so small
					// jitters still count as a tap.
					if (Math.abs(event.getX() - downx) > 20
							|| Math.abs(event.getY() - downy) > 20) {
						isMoveEvent = true;
						// Raw screen coordinates minus half the size keep the button centered
						// under the finger.
						wmParams.x = (int) event.getRawX() - floatIgSize / 2;
						wmParams.y = (int) event.getRawY() - floatIgSize / 2;
						floatWindowManager.updateViewLayout(floatLayout,
								wmParams);
						setFloatMenuDismiss();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture restarts idle counting from 1.
					floatViewIdelTime=1;
					isMoveEvent = false;
					break;
				case MotionEvent.ACTION_UP:
					floatViewIdelTime=1;
					int screenWidth = display.getWidth();
					int heightWindow = display.getHeight();

					// 移动
					if (isMoveEvent) {
						wmParams.x = (int) event.getRawX() - floatIgSize / 2;
						wmParams.y = (int) event.getRawY() - floatIgSize / 2;
						// Keeps the button off the bottom edge; with height 1920 and size 135, y =
						// 1850 becomes 1920 - 202 = 1718.
						if (heightWindow - wmParams.y < floatIgSize) {
							wmParams.y = heightWindow - floatIgSize * 3 / 2;
						}
						// A released drag snaps fully to whichever half of the screen the finger
						// ended in.
						if (event.getRawX() > screenWidth / 2) {
							wmParams.x = screenWidth - floatIgSize;
						} else {
							wmParams.x = 0;
						}
						floatWindowManager.updateViewLayout(floatLayout,
								wmParams);
						// Ending a drag does not open the user center.
						return false;
					}
					// 左边
					if (event.getRawX() <= screenWidth / 2) {
						// A button tucked past the left edge (negative x) is brought fully back
						// before the user center opens.
						if (wmParams.x < 0) {
							wmParams.x = 0;
							floatWindowManager.updateViewLayout(floatLayout,
									wmParams);
						}
						// 触发
						showUserCenter();
						return false;
					}
					// 右边
					if (event.getRawX() > screenWidth / 2) {
						// Same as the left side: a button tucked past the right edge is brought
						// back fully.
						if (wmParams.x > screenWidth - floatIgSize) {
							wmParams.x = screenWidth - floatIgSize;
							floatWindowManager.updateViewLayout(floatLayout,
									wmParams);
						}
						// 触发
						showUserCenter();
					}
					break;
				}
				// Returning false leaves the event to the ImageButton's own handling.
				return false;
			}
		});

	}


	/**
	 * rightVisible 0 puts the button at the left edge, any other value at the right edge.
	 * proportionY is a fraction of screen height; e.g. 0.5 on 1920 gives y = 960. It does nothing
	 * before createGameSDKFloatView.
	 */
	public void showGameSDKFloatView(int rightVisible, double proportionY, boolean isShow) {
		if (floatWindowManager == null || floatLayout == null || floatLayout.getParent() == null) {
			Log.e("showFloatView","show_floatviwe_before_create");
			return;
		}
		if (isShow) {
			floatLayout.setVisibility(View.VISIBLE);
			Display d = floatWindowManager.getDefaultDisplay();
			int width = d.getWidth();
			int height = d.getHeight();
			if (rightVisible == 0) {
				wmParams.x = rightVisible;
			} else {
				// Right edge with the whole button visible.
				wmParams.x = width - wmParams.width;
			}
			startFloatViewIdelTime();
			wmParams.y = (int) (height * proportionY);
			floatWindowManager.updateViewLayout(floatLayout, wmParams);
		} else {
			floatLayout.setVisibility(View.GONE);
		}


	}
	private void startFloatViewIdelTime(){
		// One idle thread counts at a time. It runs until destroyFloatView ends it, and the next
		// show starts another that counts from 1 again.
		if(!isShowFloatView() || idelThread != null){return;}
		floatViewIdelTime = 1;
		idelThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("floatViewIdelTime",""+floatViewIdelTime);
				while (true) {
					try {
						Thread.sleep(1500);
						// After destroyFloatView clears idelThread, or a new thread replaces it,
						// this one stops within one sleep.
						if(idelThread != Thread.currentThread()){break;}
						synchronized (GameSDKFloatView.this) {
							if(floatViewIdelTime>0 && isShowFloatView()){
								floatViewIdelTime+=1;
								if(floatViewIdelTime>10){
									// Setting -2 right after sending means one tuck per idle
									// period, until a touch restarts the count.
									floatViewIdelHandler.sendEmptyMessage(10);
									floatViewIdelTime=-2;
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		idelThread.start();
	}
	/**
	 * isShown requires the view and all its ancestors to be visible and attached; as a side
	 * effect, a hidden button pauses the idle count.
	 */
	private boolean isShowFloatView(){
		if(floatLayout!=null && floatLayout.isShown()){
			return true;
		}
		floatViewIdelTime=-2;
		return false;
	}
	/**
	 * Holds the same lock as the idle counting; afterwards show calls log and return until create
	 * is called again.
	 */
	public synchronized void destroyFloatView() {
		if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null) {
			floatWindowManager.removeView(floatLayout);
		}
		idelThread = null;
		floatLayout = null;
		floatWindowManager = null;
		wmParams = null;
	}



	private void setFloatMenuDismiss() {
	}

	private void showUserCenter() {
		// Reached on a tap release on either half of the screen.
		MkSDK.getInstance().mkCenter();
	}
}
