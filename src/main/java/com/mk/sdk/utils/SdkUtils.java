/*
 * Captures a view into a bitmap and writes it as a JPEG under a folder on external storage,
 * reporting success as a boolean. snapShotWithStatusBarAndSave chains the capture and the save.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdkUtils {

    /**
     * Copies the view's drawing cache at the view's own width and height. The view must already be
     * laid out with a non-zero size for createBitmap to accept these bounds.
     */
    public static Bitmap snapShotWithStatusBar(Activity activity,View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();// 启用DrawingCache并创建位图

        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getWidth(), v.getHeight()); // 创建一个DrawingCache的拷贝，
        // 因为DrawingCache得到的位图在销毁后会被回收

        v.destroyDrawingCache(); // 销毁DrawingCache

        return bitmap;
    }
    public static boolean isSDMOUNTED(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }
    /**
     * Returns false when external storage is not mounted or writing fails. The folder is resolved
     * under the external storage root and created along with any missing parents.
     */
    public static boolean saveBitmap2SDcard(Activity activity, Bitmap bitmap, String cachefolder,String fileName) {
        if(!isSDMOUNTED()){
            return false;
        }
        File file = new File( Environment.getExternalStorageDirectory() + File.separator+cachefolder);
    
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(file, fileName);   
        try {
            FileOutputStream fos = new FileOutputStream(file2);
            // Writes a JPEG at quality 20 out of 100, and replaces any existing file with the same
            // name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
            
        } catch (IOException e) {
            return false;
        }

        return true;
    }
    public static boolean snapShotWithStatusBarAndSave(Activity activity,View v,String cachefolder,String fileName){
        return SdkUtils.saveBitmap2SDcard( activity, SdkUtils.snapShotWithStatusBar(activity,v), cachefolder, fileName);
    }
}
