/*
 * Static helpers for SDK screens. They look up resources by name, play activity transition
 * animations, size the window like a dialog, convert between dp and px, show toasts, and save an
 * account snapshot image. The snapshot path runs from getAndSaveCurrentImage, which builds an
 * offscreen view, renders it with snapShotWithStatusBar and hands the bitmap to saveImageToGallery
 * for a MediaStore insert. Names are resolved at runtime with getIdentifier against the app's own
 * package, and ResourceType supplies the type strings. No state is kept between calls.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.mk.sdk.utils.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MKUIUtils {

    /**
     * 获取layout
     * @param layoutName layout名称
     */
    public static int hgGetLayout(Activity activity, String layoutName) {
        // Looks the name up in the activity's package; getIdentifier gives 0, not -1, when no
        // layout has that name.
        return activity.getResources().getIdentifier(layoutName,
                "layout", activity.getPackageName());
    }

    /**
     * 向右推入的切换动画
     * @param activity
     */
    public static void pushViewAnim(Activity activity) {
        // Call this right after startActivity or finish, because overridePendingTransition only
        // changes the transition that is pending. The new screen slides in from the right while
        // the old one leaves to the left.
        activity.overridePendingTransition(getResourcesByIdentifier(activity, ResourceType.ANIM, "mk_slide_right_in"), getResourcesByIdentifier(activity, ResourceType.ANIM, "mk_slide_left_out"));
    }


    /**
     * 向左返回的切换动画
     * @param activity
     */
    public static void backViewAnim(Activity activity) {
        // Mirror of pushViewAnim: the incoming screen enters from the left and the current one
        // exits to the right, so pair it with finish or back navigation.
        activity.overridePendingTransition(getResourcesByIdentifier(activity, ResourceType.ANIM, "mk_slide_left_in"), getResourcesByIdentifier(activity, ResourceType.ANIM, "mk_slide_right_out"));
    }

    /**
     * 获取资源ID，失败时返回-1
     *
     * @param mContext      上下文
     * @param mResourceType 资源类型 如：ResourceType.ANIM
     * @param mImageName    资源名称
     */
    public static int getResourcesByIdentifier(Context mContext, String mResourceType, String mImageName) {
        // -1 means empty input or an exception during lookup. A name that is simply not found
        // comes back as 0 from getIdentifier, so callers must treat both values as missing.
        int id = -1;

        if (TextUtils.isEmpty(mImageName) || TextUtils.isEmpty(mResourceType)) {
            return id;
        }

        // The application context ties the lookup to the app package whatever kind of context was
        // passed in.
        Context ctx = mContext.getApplicationContext();
        try {
            String pkgName = ctx.getPackageName();
            Resources resources  = ctx.getResources();
            if (resources != null) {
                id = resources.getIdentifier(mImageName, mResourceType, pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * 生成用户信息截图并保存到图库
     */
    public static void getAndSaveCurrentImage(Activity activity, String userName, String password) {
        // The view is built offscreen and never attached, which is why the snapshot step must
        // measure and lay it out itself.
        UserInfoScreenHotView userInfoScreenHotView = new UserInfoScreenHotView();
        userInfoScreenHotView.initView(activity);
        userInfoScreenHotView.setUserInfo(userName, password);


        try {

            // Any exception from rendering or saving is caught here and only logged.
            saveImageToGallery(activity, snapShotWithStatusBar(activity, userInfoScreenHotView.getRootView()));

        } catch(Exception e){
            MkLog.e("获取和保存当前屏幕的截图失败");
            MkLog.e(e.getMessage(), e);
        }

    }

    private static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "示例工作室";
        File appDir = new File(path);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, so DCIM itself must already exist for this
            // to succeed.
            appDir.mkdir();
        }
        long timeMillis = System.currentTimeMillis();
        long seconds = timeMillis / 1000;
        // The file is named by epoch second, for example 1700000000123 ms gives 1700000000.png, so
        // two saves within the same second share a name.
        String fileName = seconds + ".png";
        String fullPath = path + File.separator + fileName;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the MediaStore refuses DATA; the folder is given relative to the storage.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "示例工作室");
        } else {
            // Before API 29 the absolute file path tells MediaStore where the file lives.
            values.put(MediaStore.Images.Media.DATA, fullPath);
        }
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED take seconds,
        // matching the MediaStore column units.
        values.put(MediaStore.Images.Media.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Images.Media.DATE_ADDED, seconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. The bytes are buffered first so their
        // count can be written as SIZE afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (OutputStream os = resolver.openOutputStream(uri)) {
            png.writeTo(os);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e){
            MkLog.e(e.getMessage(), e);
        }

        // The same values object is reused to store only the size of the written picture.
        values.clear();
        // The length of the buffered PNG is recorded as the file size.
        values.put(MediaStore.MediaColumns.SIZE, png.size());
        resolver.update(uri, values, null, null);

    }

    //资源类型常量
    public static class ResourceType {
        /**
         * These are the defType strings passed to getIdentifier.
         */
        public static String ID = "id";
        public static String DRAWABLE = "drawable";
        public static String ANIM = "anim";
        public static String STYLE = "style";
        public static String LAYOUT = "layout";
    }

    public static void setWindowSize(Activity activity){
        // 取得窗口属性
        Window dialogWindow = activity.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 窗口居中
        lp.gravity = Gravity.CENTER;
        // Landscape uses integer division before multiplying: on a 1920x1080 screen the width is
        // 1920/5*3 = 1152 and the height is 1080/3*2 = 720.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = activity.getResources().getDisplayMetrics().widthPixels
                    / 5 * 3;
            lp.height = activity.getResources().getDisplayMetrics().heightPixels
                    / 3 * 2;
        }else{
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            // Portrait keeps the full width. The height is divided as an integer and then scaled:
            // 1920/3 = 640, times 1.3 gives 832.
            lp.height = (int) (activity.getResources().getDisplayMetrics().heightPixels /3 * 1.3);
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * 对指定View截图
     *
     * @param activity
     * @param v 要截图的View
     */
    public static Bitmap snapShotWithStatusBar(Activity activity, View v) {
        // Measuring with UNSPECIFIED lets the detached view take its natural content size instead
        // of the zero size it has without a parent.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        //这一句重新测量了，如果不重新测量，那么整个Layout都是Gone
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Laying the view out at the origin with its measured size sets the getWidth and getHeight
        // values used to crop the cache below.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();

        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getWidth(), v.getHeight());
        v.destroyDrawingCache();
        return bmp;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.0 gives 20.5, which becomes 20.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 25px at density 2.0 gives 12.5 + 0.5, which becomes 13dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 显示短吐司
     */
    public static void showToast(Activity context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
