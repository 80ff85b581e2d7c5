/*
 * Bridges the combine framework's container protocol to the TYRSDK singleton. Lifecycle and
 * activity events are forwarded with the activity captured in onCreate, and login, logout,
 * switch-account, exit and pay requests become SDK calls. Their results come back asynchronously
 * through the listener registered in doInit and are turned into FYCombineResponse objects for the
 * callback stored by setCallback. doPay keeps the platform and game order ids in fields so that
 * the later pay result can echo them. setCallback and onCreate have to run before doInit,
 * doExitGame or any SDK event, because those read mCallback and mActivity.
 */
package com.brivania.combine.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FYCombineContainer implements FYCombine.FYCombineContainerProtocol {
    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first exit request
     * through.
     */
    private long lastClickTime = 0;
    /**
     * Top activity captured in onCreate and passed to every SDK call that needs one; null until
     * onCreate runs.
     */
    Activity mActivity;
    /**
     * Platform order id from the most recent doPay, echoed as order_id in pay results; a second
     * doPay before the first result arrives overwrites it.
     */
    private String mOrderId;
    /**
     * Game order id from the most recent doPay, echoed under both game_order_id and cp_order_id in
     * pay results.
     */
    private String mCpOrderId;
    private FYCoreConfigManager mCoreConfig = FYCoreConfigManager.getInstance();
    private FYCombineConfigManager mCombineConfig = FYCombineConfigManager.getInstance();
    /**
     * Receives every translated result; each use calls it without a null check.
     */
    private FYCombine.FYCombineContainerCallback mCallback;

    // A repeated click within one second is ignored and does not reset the timer
    private boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // A negative difference, as when the clock moves back, is not treated as fast, so that
        // click passes and resets the time. Example: clicks at 10,000 and 10,600 ms give 600,
        // which is rejected; a third click at 11,200 is 1,200 from the stored 10,000 and passes.
        long timeD = currentClickTime - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    @Override
    public void checkLoginCallback(FYCombineResponse param) {

    }

    @Override
    public void doApplicationAttachBaseContext(Context base) {
        Application app = FYAPP.getInstance().getApplication();
        TYRSDK.getInstance().onAppAttachBaseContext(app, base);

    }

    @Override
    public void doApplicationOnCreate() {
        Application app = FYAPP.getInstance().getApplication();
        TYRSDK.getInstance().onAppCreate(app);

    }

    @Override
    public void doCollectInfo(Map infos) {
        // String.valueOf turns a missing key into the text "null" rather than throwing, so absent
        // fields are sent as that text.
        String playerId = String.valueOf(infos.get("playerId"));
        String playerName = String.valueOf(infos.get("playerName"));
        String serverId = String.valueOf(infos.get("serverId"));
        String serverName = String.valueOf(infos.get("serverName"));
        String playerLevel = String.valueOf(infos.get("playerLevel"));
        TYRUploadInfo uploadInfo = new TYRUploadInfo();
        uploadInfo.setRoleid(playerId);
        uploadInfo.setRolename(playerName);
        uploadInfo.setRolelevel(playerLevel);
        uploadInfo.setZoneid(serverId);
        uploadInfo.setZonename(serverName);
        // Balance, VIP, party name and attach are not taken from the map and are always sent
        // empty.
        uploadInfo.setBalance("");
        uploadInfo.setVip("");
        uploadInfo.setPartyname("");
        uploadInfo.setAttach("");
        // Only enterServer, createRole and levelUp are reported; any other method value, including
        // a missing one, builds the object but sends nothing.
        String method = String.valueOf(infos.get("method"));
        if (method.equals("enterServer")) {
            uploadInfo.setType(UserUploadType.JOIN_SERVER);
            TYRSDK.getInstance().reportedRoleInfo(uploadInfo);
        } else if (method.equals("createRole")) {
            uploadInfo.setType(UserUploadType.CREATE_ROLE);
            TYRSDK.getInstance().reportedRoleInfo(uploadInfo);
        } else if (method.equals("levelUp")) {
            uploadInfo.setType(UserUploadType.UPGRADE);
            TYRSDK.getInstance().reportedRoleInfo(uploadInfo);
        }

    }

    @Override
    public void doExitGame() {

        // Back presses that come within a second of the last accepted one are dropped, so only one
        // exit flow starts per second.
        if (!isFastClick()) {
            // onChannelExcit reports success at once, while onGameExcit first shows the game's own
            // confirmation dialog.
            TYRSDK.getInstance().onKeyDown(mActivity, new ITYRBackCallBack() {
                @Override
                public void onChannelExcit() {
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(FYCombineResponse.SUCCESS);
                    mCallback.exitGameCallback(response);

                }

                @Override
                public void onGameExcit() {
                    // Only the positive button reports the exit; the negative button has no
                    // listener, so cancelling just closes the dialog and no callback is sent.
                    new AlertDialog.Builder(mActivity).setTitle("确定要退出游戏吗").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    FYCombineResponse response = new FYCombineResponse();
                                    response.setStatus(FYCombineResponse.SUCCESS);
                                    mCallback.exitGameCallback(response);
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });

        }
    }

    @Override
    public void doExtend(String s, Map params) {

    }

    @Override
    public void doInit(FYCombineInitInfo params) {
        try {
            // Registers the single listener through which later init, login, logout, pay and
            // switch-account results reach mCallback, so it must be in place before those requests
            // are made.
            TYRSDK.getInstance().TYRInit(mActivity, new TYRSDKListener() {
                @Override
                public void onInitChange(int status, String message) {
                    FYCombineResponse response = new FYCombineResponse();
                    // Status 1 is the SDK's success; any other status is reported as a failure.
                    // Concatenating with "" turns a null message into the text "null".
                    response.setStatus(status == 1 ? FYCombineResponse.SUCCESS : FYCombineResponse.FAILURE);
                    response.setDataValue("initMessage", "" + message);
                    mCallback.initCallback(response);

                }

                @Override
                public void onLoginChange(int status, TYRLoginBean tyrLoginBean) {

                    // Status 1 with an account is a login; anything else failed or was cancelled
                    // and is reported with the failure status a new response starts with.
                    if (status != 1 || tyrLoginBean == null) {
                        mCallback.loginCallback(new FYCombineResponse());
                        return;
                    }
                    // The SDK's sID is passed on as user_id, and the identity fields are always
                    // sent empty.
                    String user_id = tyrLoginBean.getsID();
                    String token = tyrLoginBean.getToken();

                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(FYCombineResponse.SUCCESS);
                    response.setDataValue("user_id", user_id);
                    response.setDataValue("token", token);
                    response.setDataValue("identity_birthday", "");
                    response.setDataValue("identity_age", "");
                    mCallback.loginCallback(response);
                }

                @Override
                public void onLogout() {
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(FYCombineResponse.SUCCESS);
                    mCallback.logoutCallback(response);

                }

                @Override
                public void onPayResult(int payStatus, TYRPayBean tyrPayBean) {
                    FYCombineResponse response = new FYCombineResponse();
                    // Status 4 is success, and 5, 6 and 7 map to 11004, 11003 and 11005; any other
                    // status sends no callback. Each mapped case echoes the ids stored by the last
                    // doPay.
                    switch (payStatus) {
                        case 4:
                            response.setStatus(FYCombineResponse.SUCCESS);
                            response.setDataValue("order_id", mOrderId);
                            response.setDataValue("game_order_id", mCpOrderId);
                            response.setDataValue("cp_order_id", mCpOrderId);
                            mCallback.payCallback(response);

                            break;
                        case 5:

                            response.setStatus(11004);
                            response.setDataValue("order_id", mOrderId);//平台id
                            response.setDataValue("game_order_id", mCpOrderId);
                            response.setDataValue("cp_order_id", mCpOrderId);
                            mCallback.payCallback(response);
                            break;

                        case 6:
                            response.setStatus(11003);
                            response.setDataValue("order_id", mOrderId);//平台id
                            response.setDataValue("game_order_id", mCpOrderId);
                            response.setDataValue("cp_order_id", mCpOrderId);
                            mCallback.payCallback(response);
                            break;
                        case 7:
                            response.setStatus(11005);
                            response.setDataValue("order_id", mOrderId);//平台id
                            response.setDataValue("game_order_id", mCpOrderId);
                            response.setDataValue("cp_order_id", mCpOrderId);
                            mCallback.payCallback(response);
                            break;
                    }

                }

                @Override
                public void onSwitchAccount(TYRLoginBean tyrLoginBean) {
                    // A new account is reported through loginCallback, while a null account is
                    // reported as a successful logout instead.
                    if (null != tyrLoginBean) {
                        String user_id = tyrLoginBean.getsID();
                        String token = tyrLoginBean.getToken();

                        FYCombineResponse response = new FYCombineResponse();
                        response.setStatus(FYCombineResponse.SUCCESS);
                        response.setDataValue("user_id", user_id);
                        response.setDataValue("token", token);
                        response.setDataValue("identity_birthday", "");
                        response.setDataValue("identity_age", "");
                        mCallback.loginCallback(response);
                    } else {
                        FYCombineResponse response = new FYCombineResponse();
                        response.setStatus(FYCombineResponse.SUCCESS);
                        mCallback.logoutCallback(response);
                    }


                }
            });

        } catch (Exception e) {
            // A failure while registering is only printed, so no initCallback is sent from here.
            e.printStackTrace();
        }

    }


    @Override
    public void doLogin() {
        TYRSDK.getInstance().login();

    }

    @Override
    public void doLogout() {
        // Passes no listener; the only logoutCallback calls in this class come from the onLogout
        // and onSwitchAccount handlers registered in doInit.
        TYRSDK.getInstance().setGameLogOut(null);
    }

    @Override
    public void doPause() {

    }

    @Override
    public void doPay(FYCombinePayInfo payInfo, FYCombineResponse response) {
        // 父帐号平台订单号
        mOrderId = (String) response.getDataValue("order_id");
        // 父帐号支付金额
        Double pay;
        //单位换算
        pay = (Double.valueOf(payInfo.getPayAmount()) / 100);
        //cp订单号
        mCpOrderId = payInfo.getGameOrderId();
        // 父帐号支付结果回调地址
        String notifyUrl = (String) response.getDataValue("notify_url");
        //============以下是后台返回的数据=================//
        JSONObject orderData = (JSONObject) response.getDataValue("data");
        // The amount above is payAmount divided by 100, so a payAmount of 600 becomes 6.0.
        TYRPayGameParams payGameParams = new TYRPayGameParams();

        payGameParams.setRoleid(payInfo.getPlayerId());
        // The platform order id, not the game's own order id, goes into both cporder_sn and
        // attach; the game order id is kept only to echo it in the result.
        payGameParams.setCporder_sn(mOrderId);
        payGameParams.setAmount(pay);
        payGameParams.setProduct_name(payInfo.getGoodsName());
        payGameParams.setBuyNum(1);//购买数量
        payGameParams.setCoinNum("");//游戏内货币数量
        payGameParams.setProduct_id(payInfo.getGoodsId());
        payGameParams.setProduct_des(payInfo.getGoodsName());//商品描述
        payGameParams.setRoleLevel(payInfo.getPlayerLevel());
        payGameParams.setRolename(payInfo.getPlayerName());
        payGameParams.setServerId(payInfo.getServerId());
        payGameParams.setServerName(payInfo.getServerName());
        payGameParams.setVip(payInfo.getVipLevel());
        payGameParams.setAttach(mOrderId);
        TYRSDK.getInstance().pay(payGameParams);
    }

    @Override
    public void doSetting(boolean b) {

    }

    @Override
    public void doSwitchAccount() {
        // Switching account reuses the SDK login call, and its result is reported by the listener
        // set in doInit.
        TYRSDK.getInstance().login();

    }

    @Override
    public void doUserCenter(FYCombineUserCenterInfo fyCombineUserCenterInfo) {
        // The user center is mapped to an account switch, so it opens the same login flow.
        doSwitchAccount();
    }

    @Override
    public String getLoginSpecialParams() {
        return "";
    }

    @Override
    public String getPaySpecialParams(FYCombinePayInfo param) {
        return "";
    }

    @Override
    public FYCombineResponse handleLoginResponse(FYCombineResponse param) {
        // Returns null; no login response is transformed here.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the lifecycle forwards below all pass the activity captured in onCreate, so
        // they reach the SDK with null if onCreate has not run.
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, mActivity);
    }

    @Override
    public void onCreate() {
        // The activity is read from FYAPP at this moment, so the game's activity must be on top
        // when onCreate is called; later calls keep using this one reference.
        mActivity = FYAPP.getInstance().getTopActivity();
        TYRSDK.getInstance().onCreate(mActivity);

    }

    @Override
    public void onDestroy() {
        TYRSDK.getInstance().onDestroy(mActivity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        TYRSDK.getInstance().onNewIntent(intent, mActivity);

    }

    @Override
    public void onPaused() {
        TYRSDK.getInstance().onPause(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, mActivity);
    }

    @Override
    public void onRestart() {
        TYRSDK.getInstance().onRestart(mActivity);
    }

    @Override
    public void onResumed() {
        TYRSDK.getInstance().onResume(mActivity);
    }

    @Override
    public void onStart() {
        TYRSDK.getInstance().onStart(mActivity);
    }

    @Override
    public void onStop() {
        TYRSDK.getInstance().onStop(mActivity);

    }

    @Override
    public void queryLocalProducts(List<String> productIds) {
        FYCombineResponse response = new FYCombineResponse();
        // Product queries are not supported: the callback gets a failure at once, whatever ids are
        // passed.
        response.setStatus(FYCombineResponse.FAILURE);
        mCallback.queryLocalProductsCallback(response);
    }


    @Override
    public void setCallback(FYCombine.FYCombineContainerCallback param) {
        // Must be set before doInit's listener fires or doExitGame or queryLocalProducts run,
        // because each of them calls it directly.
        mCallback = param;
    }

    @Override
    public void setDev(boolean b) {

    }

    @Override
    public void setDevURLMap(Map param) {

    }


}
