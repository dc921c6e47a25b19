/*
 * Sends pay requests to the API and keeps a local SQLite table of orders still waiting for their
 * status. createOrder posts the order and, on success, stores a row for the new server order id
 * before reporting success. getOrderStatus posts comma-joined ids and hands back the raw status
 * array. The table helpers open a new MKSQLiteOpenHelper for each call and close it at the end.
 * post merges the common request fields with the method's own parameters and signs the result.
 */
package com.mk.sdk.manager.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.request.MKBaseRequset;
import com.mk.sdk.models.respone.MKOrderRespone;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付系统管理：下单、订单状态查询，以及本地待查询订单的保存
 */
public class MKPayManager extends MKBaseManager {

    /**
     * 下单
     *
     * @param order   游戏订单
     * @param payWay  支付渠道
     * @param payType 支付类型
     */
    public static void createOrder(final MKOrder order, MKPayWay payWay, MKPayTypeMenu payType, final MKCallback.IMKCreateOrderCallback createOrderCallback) {
        // The request carries the game's order id, product name, fee and the enum names of the pay
        // way and pay type. Failures come back through managerFail.
        MkLog.i("MKPayManager createOrder");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", order.getOrderId());
        params.put("productName", order.getProductName());
        // The fee is sent as text. For example, a fee of 600 becomes the string "600".
        params.put("totalFee", String.valueOf(order.getTotalFee()));
        params.put("payWay", payWay.name());
        params.put("payType", payType.name());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    // Only errorCode 0 counts as success. Any other code reports the server's
                    // errorMsg.
                    if (0 == errorCode) {
                        MKOrderRespone responseObj = new Gson().fromJson(response.getString("data"), MKOrderRespone.class);
                        // 保存订单，由定时器查询支付结果
                        MKOrderIdStatusModel orderStatus = new MKOrderIdStatusModel();
                        orderStatus.setOrderId(responseObj.getOrderId());
                        orderStatus.setProductName(order.getProductName());
                        orderStatus.setTotalFee(order.getTotalFee());
                        orderStatus.setCount(1);
                        // The time is stored in whole seconds. For example, 12345678 ms becomes
                        // 12345.
                        orderStatus.setTime(System.currentTimeMillis() / 1000);
                        // The row is saved before the game's success callback runs, so it is
                        // already stored when createOrderSuccess is called.
                        saveOrderStatus(orderStatus);
                        createOrderCallback.createOrderSuccess(responseObj.getOrderInfo());
                    } else {
                        createOrderCallback.managerFail(response.getString("errorMsg"));
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field, such as errorCode, data or errorMsg, ends up
                    // here and is reported as a data error.
                    MkLog.e(e.getMessage(), e);
                    createOrderCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                // Every HTTP failure reports the same network-error message, whatever the status
                // code or body.
                createOrderCallback.managerFail("网络异常");
            }
        };
        post("createOrder", params, httpCallback);
    }

    /**
     * 查询订单状态
     *
     * @param orderIds 以逗号分隔的订单号
     */
    public static void getOrderStatus(String orderIds, final MKCallback.IMKgetOrderStatus orderStatusCallback) {
        MkLog.i("MKPayManager getOrderStatus");
        Map<String, String> params = new HashMap<>();
        params.put("orderIds", orderIds);

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // The data array is passed on as it arrived. Parsing each order is left to
                        // the callback.
                        orderStatusCallback.getOrderStatusSuccess(response.getJSONArray("data"));
                    } else {
                        orderStatusCallback.managerFail(response.getString("errorMsg"));
                    }
                } catch (JSONException e) {
                    MkLog.e(e.getMessage(), e);
                    orderStatusCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                orderStatusCallback.managerFail("网络异常");
            }
        };
        post("getOrderStatus", params, httpCallback);
    }

    /**
     * 本地保存的待查询订单
     */
    public static List<MKOrderIdStatusModel> getOrderStatusArray() {
        // Each row becomes one model. An empty table returns an empty list.
        List<MKOrderIdStatusModel> list = new ArrayList<>();
        MKSQLiteOpenHelper openHelper = openHelper();
        // The rows come back ordered by the time column, which is ascending by SQL default, so the
        // oldest orders come first.
        Cursor cursor = openHelper.getWritableDatabase().query(MKSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, MKSQLiteOpenHelper.TIME);
        while (cursor.moveToNext()) {
            MKOrderIdStatusModel model = new MKOrderIdStatusModel();
            model.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.ORDER_ID)));
            model.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.STATUS)));
            model.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.COUNT)));
            model.setProductName(cursor.getString(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.PRODUCT_NAME)));
            model.setTotalFee(cursor.getInt(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.TOTAL_FEE)));
            model.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(MKSQLiteOpenHelper.TIME)));
            list.add(model);
        }
        // The cursor is closed before the helper, because the cursor reads from the helper's
        // database.
        cursor.close();
        openHelper.close();
        return list;
    }

    public static void saveOrderStatus(MKOrderIdStatusModel model) {
        ContentValues values = new ContentValues();
        values.put(MKSQLiteOpenHelper.ORDER_ID, model.getOrderId());
        values.put(MKSQLiteOpenHelper.STATUS, model.getStatus());
        values.put(MKSQLiteOpenHelper.COUNT, model.getCount());
        values.put(MKSQLiteOpenHelper.PRODUCT_NAME, model.getProductName());
        values.put(MKSQLiteOpenHelper.TOTAL_FEE, model.getTotalFee());
        values.put(MKSQLiteOpenHelper.TIME, model.getTime());
        MKSQLiteOpenHelper openHelper = openHelper();
        // order_id is the primary key, so saving an order id that already exists replaces the
        // whole row instead of adding a second one.
        openHelper.getWritableDatabase().insertWithOnConflict(MKSQLiteOpenHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        openHelper.close();
    }

    public static void deleteOrderStatus(String orderId) {
        MKSQLiteOpenHelper openHelper = openHelper();
        // Deletes by exact order id. An id that has no row deletes nothing.
        openHelper.getWritableDatabase().delete(MKSQLiteOpenHelper.TABLE_NAME, MKSQLiteOpenHelper.ORDER_ID + "=?", new String[]{orderId});
        openHelper.close();
    }

    // 与 MKUsersManager.addUser 打开的是同一个数据库
    private static MKSQLiteOpenHelper openHelper() {
        // Each call builds a new helper with version 3, which needs MkSDK's context to be set
        // already. Callers close the helper when done.
        return new MKSQLiteOpenHelper(MkSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);
    }

    /**
     * 公共请求参数加上接口自己的参数，签名后发送
     */
    private static void post(String method, Map<String, String> methodParams, MKHttp.IMKHttpCallback httpCallback) {
        MKBaseRequset request = new MKBaseRequset();
        request.setMethod(method);
        // Every request gets a new 10-character random string.
        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        // The base request is turned into a string map through Gson. Fields that are null are left
        // out, because Gson skips nulls by default.
        Map<String, String> params = gson.fromJson(gson.toJson(request), new TypeToken<Map<String, String>>() {
        }.getType());
        // The method's own parameters are added last, so they replace any common field with the
        // same name.
        params.putAll(methodParams);
        // The merged map goes to request.getSignWith, and its result is what gets posted.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);
    }
}
