/*
 * Looks up Android resource ids by type and name in the context's own package. It returns -1
 * instead of throwing when the inputs are empty, the context is null or the lookup throws; the
 * Activity helpers fix the type to layout or id.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mk.sdk.utils.biz.MKBizUtils;

/**
 * 资源辅助类
 *
 */
public class MKResourceHelper {
    /**
     * 根据id标识符获取资源
     *
     * @param context    上下文对象
     * @param type       类型
     * @param identifier id标识符
     * @return 资源id，获取失败返回-1
     */
    public static int getResourcesByIdentifier(Context context, String type, String identifier) {
        // An empty or null type or identifier returns -1 without logging.
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(type)) {
            return -1;
        }
        if (context == null) {
            MKBizUtils.mkPrivateLogE("context, create resource error because of context is null");
            return -1;
        }
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            // The id stays -1 when getResources returns null.
            int resourceId = -1;
            if (resources != null) {
                // getIdentifier returns 0 when no such resource exists, so callers can see 0 as
                // well as -1: an unknown layout name gives 0, a null context gives -1.
                resourceId = resources.getIdentifier(identifier, type, packageName);
            }

            return resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static int getResourcesByIdentifier4Layout(Activity activity, String identifier) {
        return getResourcesByIdentifier(activity, ResourceType.LAYOUT, identifier);
    }

    public static int getResourcesByIdentifier4View(Activity activity, String identifier) {
        return getResourcesByIdentifier(activity, ResourceType.ID, identifier);
    }

    public static class ResourceType {
        public static String ID = "id";
        public static String LAYOUT = "layout";
        public static String DRAWABLE = "drawable";
        public static String STYLE = "style";
        public static String ANIM = "anim";
    }
}
