/*
 * Builds a modal real-name verification dialog from layout and view IDs that are resolved by name
 * at runtime, and reports the outcome through IRealNameDialogOnClickListener. The cancel button
 * may dismiss the dialog and then calls onCancel. The certify button checks the name and the ID
 * card locally before calling MKUsersManager.realNameVerify with a loading indicator on screen. On
 * success the verified state is saved, the dialog always closes and onSuccess runs. On failure a
 * toast is shown and the dialog stays open so the user can retry. getVerifyStatus tells callers
 * whether a server level should show the dialog at all.
 */
package com.mk.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.MKLoadingView;

/**
 * 实名认证类
 *
 */
public class RealNameDialog {

	private Dialog realNameDialog;// 实名认证dialog

	private MKLoadingView loadingView;// 加载图标
	/**
	 * Affects only the cancel button; a successful verification dismisses the dialog whatever this
	 * flag holds.
	 */
	private boolean isAutoDismiss = true;

	public static String LV_DISABLE = "0";//不开启实名
	public static String LV_SHOW = "1";//开启实名 可跳过
	public static String LV_MANDATORY = "2";//开启实名 不可跳过

	/**
	 * 实名认证完成后回调
	 */
	public interface IRealNameDialogOnClickListener{
		//验证成功
		public void onSuccess(String fcmUserDes);
		//用户取消
		public void onCancel();
	}

	public RealNameDialog(final Activity activity, final IRealNameDialogOnClickListener listener) {

		realNameDialog = new Dialog(activity);

		// The layout and the four views are looked up by resource name through MKResourceHelper,
		// so each name must exist in the host app's resources.
		int layout = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.LAYOUT,
				"mk_realname_dialog_layout");
		View realNameLayout = activity.getLayoutInflater().inflate(layout, null);

		int nameEditTextId = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.ID,
				"real_name_dialog_name_et");
		final EditText nameEditText = (EditText) realNameLayout.findViewById(nameEditTextId);

		int cardEditTextId = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.ID,
				"real_name_dialog_card_et");
		final EditText cardEditText = (EditText) realNameLayout.findViewById(cardEditTextId);

		int cancelButtonId = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.ID,
				"real_name_dialog_cancel_btn");
		Button cancelButton = (Button) realNameLayout.findViewById(cancelButtonId);

		int certifiedButtonId = MKResourceHelper.getResourcesByIdentifier(
				activity, MKResourceHelper.ResourceType.ID,
				"real_name_dialog_certified_btn");
		Button certifiedButton = (Button) realNameLayout.findViewById(certifiedButtonId);


		// The title must be removed before setContentView, or the window feature request fails.
		realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// "requestWindowFeature" must be called before adding content
		realNameDialog.setCanceledOnTouchOutside(false);//点击dialog外部dialog不消失
		// Back presses and outside touches cannot close the dialog, so the buttons are the only
		// ways out.
		realNameDialog.setCancelable(false);
		realNameDialog.setContentView(realNameLayout);
		realNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// dialog背景透明

		loadingView = new MKLoadingView(activity, realNameLayout);
		loadingView.setText("实名认证中");

		WindowManager.LayoutParams wl = realNameDialog.getWindow().getAttributes();
		wl.width = PixValue.dip.valueOf(320.0F);
		wl.height = PixValue.dip.valueOf(300.0F);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With auto dismiss turned off, the dialog stays visible, and the listener must
				// close it through dismiss().
				if (isAutoDismiss){
					dismiss();
				}
                if (listener != null){
                    listener.onCancel();
                }
			}
		});

		certifiedButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				String name = nameEditText.getText().toString().trim();
				// Lowercasing turns a trailing "X" check character into "x" before validation and
				// before the value is sent.
				String card = cardEditText.getText().toString().trim().toLowerCase();// 统一转为小写

				// Only an empty name is rejected here; the card must also pass IDCardValidator
				// before any request is made.
				if (TextUtils.isEmpty(name)) {
					showTip(activity, "真实姓名不能为空！");
				} else if (!IDCardValidator.IDCardValidate(card)) {
					showTip(activity,"请填写有效的身份证号码！");
				} else {// 验证通过
					realNameVerify(activity, name, card, listener);
				}
			}
		});
	}

	/**
	 * Calling this when the dialog is not showing is a no-op, and exceptions from the window are
	 * printed rather than thrown.
	 */
	public void dismiss() {
		try {
			if (realNameDialog != null && realNameDialog.isShowing()) {
				realNameDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(){
		if(realNameDialog != null && (!realNameDialog.isShowing())){
			realNameDialog.show();
		}
	}

	public void showLoadingView() {
		if (loadingView != null) {
			loadingView.show();
		}
	}

	public void hideLoadingView() {
		if (loadingView != null) {
			loadingView.hide();
		}
	}

    /**
     * 实名化请求接口
     */
	private void realNameVerify(final Context context, String name, String card, final IRealNameDialogOnClickListener listener) {

		// The loading view stays visible until one of the two callbacks hides it.
		showLoadingView();
		MKUsersManager.realNameVerify(context, name, card, new MKCallback.IMKRealNameVerifyCallback() {

			@Override
			public void verifySuccess(String fcmUserDes) {
				hideLoadingView();
				// The verified state is stored before the listener runs, so onSuccess already sees
				// it.
				UsLocalSaveHelper.getInstance().setRealNameState(true);
				dismiss();
				if (listener != null){
					listener.onSuccess(fcmUserDes);
				}
			}

			@Override
			public void managerFail(String msg) {
				// A failed verification leaves the dialog open, so the user can correct the input
				// and submit again.
				hideLoadingView();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取当前认证状态，开启状态才显示实名认证弹窗
	 * @param level
	 * @return
	 */
	public static boolean getVerifyStatus(String level) {
		// True only for "1" (skippable) or "2" (mandatory); "0", null and any other value give
		// false.
		return LV_SHOW.equals(level) || LV_MANDATORY.equals(level);
	}

	private void showTip(final Activity activity, final String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置是否手动dismiss实名认证窗口
	 */
	public void setNotAutoDismissDialog() {
		// Once set, there is no method to turn auto dismiss back on for this instance.
		this.isAutoDismiss = false;
	}
}
