/*
 * Performs the SDK's account and player-tracking calls against one server endpoint and reports
 * each outcome to a caller-supplied callback. Each network method fills a fresh MKUsersRequest
 * with a method name, its inputs and a random string, flattens it through Gson into a string map,
 * passes that map to request.getSignWith and posts the result asynchronously with MKHttp. The
 * anonymous callback reads errorCode: 0 means success, any other value forwards the server's
 * errorMsg, JSON read failures become "数据异常" and transport failures "网络异常". The class keeps no
 * fields; device details come from Build and from MkSDK's shared context.
 */
package com.mk.sdk.manager.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKUserLoginRecordModel;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户系统管理
 */
public class MKUsersManager extends MKBaseManager {

    /**
     * 注册
     *
     * @param username      用户名
     * @param password      密码
     * @param phoneNumber   手机号
     * @param verifyCode    验证码
     * @param userType      用户类型
     * @param loginCallback 回调
     */
    public static void registerUser(String username, String password, String phoneNumber, String verifyCode, int userType, final MKCallback.IMKLoginCallback loginCallback) {
        // Registration request. The server replies with a user record, which is handed to the
        // caller and then to two tracking libraries.
        MkLog.i("MKUsersManager registerUser");
        final MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        request.setUserType(userType);
        // The method string is the only thing telling the server which operation to run; every
        // method in this class sets its own value before flattening.
        request.setMethod("register");


        // OS release and carrier text go in the same request, so the server gets device details
        // with each registration. MkSDK.getInstance().getContext() must already return a usable
        // context, or these helper calls run without one.
        request.setOs(Build.VERSION.RELEASE);
        request.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        // Manufacturer and model are joined with one space. For example, MANUFACTURER "Acme" and
        // MODEL "X1" give deviceType "Acme X1".
        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        deviceType += " " + deviceModel;
        request.setDeviceType(deviceType);

        request.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        // A new 10-character random string is made on every call. Two otherwise identical requests
        // therefore never produce the same parameter map.
        request.setRandomStr(MKBizUtils.getRandomString(10));


        // The request is turned into JSON and read back as Map<String, String>, so each serialized
        // field becomes a string parameter. By Gson's default, fields left null are not written.
        // Unset fields such as the role fields are therefore absent from the map rather than sent
        // empty.
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        // Runs when MKHttp finishes. Each branch below calls exactly one method on loginCallback:
        // loginSuccess or managerFail.
        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    // getInt throws JSONException when errorCode is missing or is not numeric.
                    // Control then goes to the catch block, and the caller gets the generic
                    // data-error message.
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // "data" is taken as text and parsed a second time by Gson into
                        // MKUsersResponse, so the reply's field names must match that model.
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        MKUsersResponse responseObj = gson.fromJson(data, MKUsersResponse.class);
                        // The caller is notified before the tracking calls run. Both tracking
                        // libraries then get the same user id from the response.
                        loginCallback.loginSuccess(responseObj);
                        // Only the user id comes from the server; every other argument is a fixed
                        // placeholder value.
                        ReYunGame.setRegisterWithAccountID(responseObj.getUserId(),
                                "unknown",
                                ReYunGame.Gender.UNKNOWN,
                                "-1",
                                "",
                                "");

                        TrackingIO.setRegisterWithAccountID(responseObj.getUserId());

                        MkLog.i("注册成功：" + new Gson().toJson(responseObj));
                    } else {
                        // If errorMsg is absent, getString throws. The failure then reaches the
                        // caller as "数据异常" instead of a server message.
                        String errorMsg = response.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // "数据异常" (data error) is the uniform text this class uses for any
                    // JSONException while reading a reply.
                    String message = "数据异常";
                    loginCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                // statusCode and errorResponse are not inspected, so every transport failure
                // reaches the caller as the same "网络异常" (network error) text.
                String message = "网络异常";
                loginCallback.managerFail(message);
            }
        };

        // The call returns at once; the outcome arrives later through httpCallback.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }

    /**
     * 登陆接口
     *
     * @param username      用户名
     * @param password      密码
     * @param phoneNumber   手机号
     * @param verifyCode    验证码
     * @param userType      用户类型
     * @param loginCallback 回调
     */
    public static void login(String username, String password, String phoneNumber, String verifyCode, int userType, final MKCallback.IMKLoginCallback loginCallback) {
        // Login builds the same request shape as registerUser: credentials, device details and a
        // random string. Only the method name and the tracking calls after success differ.
        MkLog.i("MKUsersManager login");
        final MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        request.setUserType(userType);
        // "login" selects the server operation; the credential fields are read the same way as for
        // "register".
        request.setMethod("login");

        request.setOs(Build.VERSION.RELEASE);
        request.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        deviceType += " " + deviceModel;
        request.setDeviceType(deviceType);

        request.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        // The fresh random string keeps repeated logins from producing identical parameter maps.
        request.setRandomStr(MKBizUtils.getRandomString(10));


        // Same Gson round trip as in registerUser, so any null credential field is left out of the
        // posted map.
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        // The login reply is parsed into the same MKUsersResponse model as
                        // registration, so callers can treat both results alike.
                        MKUsersResponse responseObj = gson.fromJson(data, MKUsersResponse.class);
                        loginCallback.loginSuccess(responseObj);
                        // The user id is turned into a String with + "" for this call. The
                        // remaining arguments are fixed placeholders.
                        ReYunGame.setLoginWithAccountID(responseObj.getUserId()+"",
                                -1,
                                "unknown",
                                "unknown",
                                ReYunGame.Gender.UNKNOWN,
                                "-1");
                        // TrackingIO receives the user id as returned by getUserId, without
                        // conversion.
                        TrackingIO.setLoginSuccessBusiness(responseObj.getUserId());
                        MkLog.i("登陆成功：" + new Gson().toJson(responseObj));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    loginCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                loginCallback.managerFail(message);
            }
        };

        // Posted to the same endpoint as every other request in this class; only the params
        // differ.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }




    /**
     * 初始化接口
     *
     * @param initCallback 回调
     */
    public static void init(final MKCallback.IMKInitCallback initCallback) {
        // Initialisation request. It sends device details with no user fields and returns
        // configuration as MKInitResponeModel.
        MkLog.i("MKUsersManager init");
        final MKUsersRequest request = new MKUsersRequest();
        // No credentials are set, so after flattening the map holds only the method, device fields
        // and random string.
        request.setMethod("init");
        request.setOs(Build.VERSION.RELEASE);
        request.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        deviceType += " " + deviceModel;
        request.setDeviceType(deviceType);

        request.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        // Unlike the user calls, the "data" text is parsed into
                        // MKInitResponeModel, which goes to initSuccess.
                        MKInitResponeModel responseObj = gson.fromJson(data, MKInitResponeModel.class);
                        initCallback.initSuccess(responseObj);
                        // The parsed model is logged after the callback has run.
                        MkLog.i("初始化：" + new Gson().toJson(responseObj));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        initCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    initCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                initCallback.managerFail(message);
            }
        };

        // Callers learn the result only through initCallback; nothing is returned here.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);
    }


    /**
     * 重置密码
     *
     * @param phone                 手机号
     * @param verifyCode            验证码
     * @param newPass               新密码
     * @param resetPasswordCallback 回调
     */
    public static void resetPassword(String phone, String verifyCode, String newPass, final MKCallback.IMKResetPasswordCallback resetPasswordCallback) {
        // Password reset by phone. It carries no device fields, unlike register, login and init.
        MkLog.i("MKUsersManager resetPassword");
        final MKUsersRequest request = new MKUsersRequest();
        request.setMethod("resetPassword");
        request.setPhoneNumber(phone);
        request.setVerifyCode(verifyCode);
        // The new password goes into the same password field that register and login use; the
        // method name tells the server how to read it.
        request.setPassword(newPass);
        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // Success carries no payload; "data" is never read, so a reply without it
                        // still counts as success.
                        resetPasswordCallback.resetSuccess();
                        MkLog.i("重置密码成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        // A nonzero errorCode passes the server's errorMsg text through unchanged.
                        resetPasswordCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    resetPasswordCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                resetPasswordCallback.managerFail(message);
            }
        };

        // The result reaches resetPasswordCallback asynchronously.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }

    /**
     * 获取用户中心信息
     *
     * @param getUserCenterInfoCallback 回调
     */
    public static void getUserCenterInfo(final MKCallback.IMKGetUserCenterInfoCallback getUserCenterInfoCallback) {
        // Fetches user-centre data. The request sets no user fields, only the method name and a
        // random string.
        MkLog.i("MKUsersManager getUserCenterInfo");
        final MKUsersRequest request = new MKUsersRequest();
        // Method "getUserInfo"; the map sent holds only what this method and getSignWith provide.
        request.setMethod("getUserInfo");

        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        // The reply uses the same MKUsersResponse model as login and registration.
                        MKUsersResponse responseObj = gson.fromJson(data, MKUsersResponse.class);
                        // The parsed model goes to the callback before the log line runs.
                        getUserCenterInfoCallback.getUserCenterInfoSuccess(responseObj);
                        MkLog.i("获取用户中心：" + new Gson().toJson(responseObj));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getUserCenterInfoCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    getUserCenterInfoCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                getUserCenterInfoCallback.managerFail(message);
            }
        };

        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }


    /**
     * 安装统计
     *  @param installCallback 回调
     *
     */
    public static void install(final MKCallback.IMKInstallCallback installCallback) {
        // Install-statistics request, with no device or user fields.
        MkLog.i("MKUsersManager install");
        final MKUsersRequest request = new MKUsersRequest();
        request.setMethod("install");
        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // On success the log line is written before installSuccess is called, the
                        // reverse of most other methods here.
                        MkLog.i("安装统计成功");
                       installCallback.installSuccess();
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        // A server rejection is passed on with the server's own message.
                        installCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    installCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                installCallback.managerFail(message);
            }
        };

        // The caller finds out about failures only through managerFail on installCallback.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }


    /**
     * 获取验证码接口
     * @param phone 手机号
     * @param codeType 验证码类型
     * @param getVerifyCodeCallback 回调
     */
    public static void getVerifyCode(String phone, int codeType, final MKCallback.IMKGetVerifyCodeCallback getVerifyCodeCallback) {
        // Requests a verification code for a phone number. codeType is sent with it so the server
        // can tell what the code is for.
        MkLog.i("MKUsersManager registerUser");
        final MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phone);
        // codeType is an int. After the Gson round trip it is sent as its decimal text, so 2
        // becomes "2".
        request.setCodeType(codeType);
        request.setMethod("getVerifyCode");

        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // Success carries no data; the caller only learns that the server accepted
                        // the request.
                        getVerifyCodeCallback.getVerifyCodeSuccess();
                        MkLog.i("获取验证码成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getVerifyCodeCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    getVerifyCodeCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                getVerifyCodeCallback.managerFail(message);
            }
        };

        // Asynchronous; getVerifyCodeCallback gets exactly one of success or managerFail.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);

    }


    /**
     * 校验验证码接口
     * @param phone 手机号
     * @param verifyCode 验证码
     * @param method 接口方法名
     * @param verifyCodeCallback 回调
     */
    public static void verifyCode(String phone, String verifyCode, final String method, final MKCallback.IMKVerifyCodeCallback verifyCodeCallback) {
        // Checks a code against a phone number. The caller picks which server operation runs by
        // passing it as method.
        MkLog.i("MKUsersManager registerUser");
        final MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phone);
        request.setVerifyCode(verifyCode);
        // The method string comes from the caller instead of a literal. One helper can therefore
        // reach several server operations that take a phone number and a code.
        request.setMethod(method);

        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // Success only signals that the code was accepted; nothing from "data" is
                        // passed on.
                        verifyCodeCallback.verifyCodeSuccess();
                        MkLog.i("验证成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        verifyCodeCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    verifyCodeCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                verifyCodeCallback.managerFail(message);
            }
        };

        // Same endpoint and callback pattern as the other requests.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);

    }


    /**
     * 修改用户密码
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param updatePasswordCallback 回调
     */
    public static void updatePassword(String oldPassword, String newPassword, final MKCallback.IMKUpdatePasswordCallback updatePasswordCallback) {
        // Changes the password using the old and new values. It sends no phone number or code.
        MkLog.i("MKUsersManager updatePassword");
        final MKUsersRequest request = new MKUsersRequest();
        // The old password goes in its own field, and the new one in the same password field that
        // register and login use.
        request.setOldPassword(oldPassword);
        request.setPassword(newPassword);
        request.setMethod("updatePassword");

        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // Success is reported without a log line, unlike the reset and
                        // verification methods.
                        updatePasswordCallback.updatePasswordSuccess();

                    } else {
                        String errorMsg = response.getString("errorMsg");
                        updatePasswordCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    updatePasswordCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                updatePasswordCallback.managerFail(message);
            }
        };

        // Result delivered asynchronously to updatePasswordCallback.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);
    }


    /**
     * 保存角色
     * @param item 角色信息
     */
    public static void saveRole(final MKRole item) {
        // Reports a game role to the server. No caller callback is involved, so the caller never
        // learns whether the report succeeded.
        MkLog.i("MKUsersManager saveRole");
        final MKUsersRequest request = new MKUsersRequest();
        // The server operation is "reportRole", although the method is named saveRole.
        request.setMethod("reportRole");
        // Server, role and login fields are copied from item; item must not be null here, since
        // every getter is called on it.
        request.setServerName(item.getServerName());
        request.setServerId(item.getServerId());
        request.setRoleId(item.getRoleId());
        request.setRoleName(item.getRoleName());
        request.setLoginTime(item.getLoginTime());
        request.setRoleLevel(item.getRoleLevel());

        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        // The reply is only logged, and transport failures are dropped silently.
        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                // The full reply is logged before its fields are read.
                MkLog.i("saveRole response = " + response.toString());
                try {
                    int errorCode = response.getInt("errorCode");

                } catch (JSONException e) {
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
            }
        };

        // Posted like the other requests; there is no retry on failure.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);
    }

    /**
     * 发送心跳
     */
    public static void sendHeart(final MKRole item) {
        // Sends a heartbeat, optionally tagged with role details. There is no caller callback.
        MkLog.i("MKUsersManager sendHeart");
        final MKUsersRequest request = new MKUsersRequest();
        request.setMethod("sendHeartbeat");
        // With a null item, only the method and random string are set. The role fields stay null
        // and are left out of the map.
        if(null != item){
            request.setRoleId(item.getRoleId());
            request.setRoleName(item.getRoleName());
            request.setServerId(item.getServerId());
        }
        request.setRandomStr(MKBizUtils.getRandomString(10));
        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    // A zero errorCode produces only a log line; any other outcome is read but not
                    // reported anywhere.
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        MkLog.i("发送心跳成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
            }
        };

        // A heartbeat that fails to send is not retried here.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);
    }


    /**
     * Opens the local database named "MKOrderStatus.DB" at schema version 3 and closes it again;
     * item is not read.
     */
    public static void addUser(MKUserLoginRecordModel item) {
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MkSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);
        // SQLiteOpenHelper.getWritableDatabase creates the database file or runs an upgrade when
        // the stored version differs from 3.
        openHelper.getWritableDatabase();
        // Closing releases the connection at once; nothing is written in between.
        openHelper.close();
    }


    /**
     * Convenience overload that passes -1 as loginType. Any loginType stored before is therefore
     * kept.
     */
    public static void saveLoginInfo(Activity activity, String name, String pwd) {
        saveLoginInfo(activity, name, pwd, -1);
    }

    /**
     * 本地存储LoginInfo信息
     *
     * @param activity 上下文
     * @param name    用户名
     * @param pwd      用户密码
     * @param loginType 登录方式，-1 表示不保存
     */
    public static void saveLoginInfo(Activity activity,String name, String pwd,int loginType) {
        // Only the username goes into the log text; the password is stored but not logged.
        String loginInfo = "username :" + name;
        MkLog.i("saveLoginInfo:" + loginInfo);
        // Four preference keys are written on every call. isAutoLogin becomes true and
        // isFirstLogin becomes false.
        MKSharedPreferencesUtils.setParam(activity,"username", name);
        MKSharedPreferencesUtils.setParam(activity,"password", pwd);
        MKSharedPreferencesUtils.setParam(activity, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(activity,"isFirstLogin", false);
        // -1 means "keep the stored login type". Any other value, including 0, replaces it.
        if (loginType != -1) {
            MKSharedPreferencesUtils.setParam(activity, "loginType", loginType);
        }
    }

    /**
     * 实名认证接口
     */
    public static void realNameVerify(final Context context, String idName, String idNo, final MKCallback.IMKRealNameVerifyCallback verifyCallback) {
        // Real-name check with an ID name and number. The result comes back through
        // verifyCallback.
        MkLog.i("MKUsersManager realNameVerify");
        final MKUsersRequest request = new MKUsersRequest();
        request.setIdName(idName);
        request.setIdNo(idNo);
        // Method "verifyIdCard"; device details are added below, but OS and carrier are not,
        // unlike init and login.
        request.setMethod("verifyIdCard");

        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        deviceType += " " + deviceModel;
        request.setDeviceType(deviceType);

        request.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // On success the server's errorMsg text is passed to verifySuccess as its
                        // message. optString returns "" when the key is absent, so success never
                        // falls into the catch.
                        verifyCallback.verifySuccess(response.optString("errorMsg"));
                    } else {
                        // optString here means a missing errorMsg gives managerFail an empty
                        // string, where other methods would fall through to "数据异常".
                        String errorMsg = response.optString("errorMsg");
                        verifyCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    verifyCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                verifyCallback.managerFail(message);
            }
        };

        // Asynchronous; the caller hears back only through verifyCallback.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }

    /**
     * 防沉迷心跳接口
     */
    public static void reportHeatTracking(final Context context, final MKCallback.IMKHeartTrackingCallback heartTrackingCallback) {
        // Sends an online-time heartbeat. It stores the returned onlineType and reports the total
        // online time, online flag and tip text.
        MkLog.i("MKUsersManager reportHeatTracking");
        final MKUsersRequest request = new MKUsersRequest();
        // Method "onlineHeart", with the same device fields as realNameVerify and no role data,
        // unlike sendHeart.
        request.setMethod("onlineHeart");

        String deviceType = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        deviceType += " " + deviceModel;
        request.setDeviceType(deviceType);

        request.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));


        Gson gson = new Gson();
        String request_json = gson.toJson(request);
        Map<String, String> params = gson.fromJson(request_json, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.IMKHttpCallback httpCallback = new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (0 == errorCode) {
                        // optJSONObject returns null when "data" is missing or is not an object.
                        JSONObject data = response.optJSONObject("data");
                        // optInt falls back to 0 and optString to "" for absent keys. For example,
                        // data {"isOnline":1} gives onlinetimeTotal 0, isOnline 1 and tip "".
                        int onlinetimeTotal = data.optInt("onlinetimeTotal");
                        int isOnline = data.optInt("isOnline");
                        String tip = data.optString("tip");
                        int type = data.optInt("onlineType");
                        // onlineType is passed to UsLocalSaveHelper before the callback runs, so
                        // that call has finished when reportSuccess is called.
                        UsLocalSaveHelper.getInstance().setBeatLoop(type);
                        // The three values read above go to the caller; onlineType is not passed
                        // on.
                        heartTrackingCallback.reportSuccess(onlinetimeTotal, isOnline, tip);
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        heartTrackingCallback.managerFail(errorMsg);
                    }

                } catch (JSONException e) {
                    // Logged through MkLog.e instead of printStackTrace. The caller still receives
                    // the uniform data-error text.
                    MkLog.e(e.getMessage(), e);
                    //Manager环节，数据解析错误时提示一致：为数据异常
                    String message = "数据异常";
                    heartTrackingCallback.managerFail(message);
                }

            }

            @Override
            public void httpFailed(int statusCode, JSONObject errorResponse) {
                //Manager环节，网络断线时提示一致：为网络异常
                String message = "网络异常";
                heartTrackingCallback.managerFail(message);
            }
        };

        // Posted asynchronously; heartTrackingCallback receives exactly one outcome per reply.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", request.getSignWith(params), httpCallback);


    }
}
