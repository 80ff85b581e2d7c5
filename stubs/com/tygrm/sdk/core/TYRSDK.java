/*
 * Stand-in for the TYR channel SDK (com.tygrm.sdk, the channel's sign-in and billing service).
 * Not the vendor's code: a small replacement with only the members the combine container calls.
 * Init reports success; every login() creates a new channel account whose token is the md5 of its
 * id and the game's app key (FY_GAME_APPKEY in the app's assets/fy_config.json), so that the
 * platform stand-in server can check it; pay answers "not paid" unless a test has set the next
 * result with setPayResult; onKeyDown leaves the exit question to the game; role reports, pay
 * requests and lifecycle calls are kept (getCalls, getRoleReports, getPayments) and printed.
 * Answers arrive on the main thread, as the SDK's listener expects.
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TYRSDK {
    /** Pay results as the listener gets them: 4 paid, 5 not paid. */
    public static final int PAY_SUCCESS = 4;
    public static final int PAY_NOT_PAID = 5;

    private static TYRSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> calls = new ArrayList<>();
    private final List<TYRUploadInfo> roleReports = new ArrayList<>();
    private final List<TYRPayGameParams> payments = new ArrayList<>();
    private TYRSDKListener listener;
    private String appKey = "";
    private int nextPayResult = PAY_NOT_PAID;

    public static synchronized TYRSDK getInstance() {
        if (instance == null) {
            instance = new TYRSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        record("onAppAttachBaseContext");
    }

    public void onAppCreate(Application app) {
        record("onAppCreate");
    }

    public void TYRInit(Activity activity, TYRSDKListener sdkListener) {
        listener = sdkListener;
        try (InputStream in = activity.getAssets().open("fy_config.json")) {
            appKey = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("FY_GAME_APPKEY");
        } catch (Exception e) {
            throw new IllegalStateException("TYRSDK: no game settings", e);
        }
        record("TYRInit");
        handler.post(() -> listener.onInitChange(1, "初始化成功"));
    }

    /** Creates a new channel account and reports it as logged in. */
    public void login() {
        String sID = "ty" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        TYRLoginBean bean = new TYRLoginBean(sID, md5(sID + appKey));
        record("login " + sID);
        handler.post(() -> listener.onLoginChange(1, bean));
    }

    public void setGameLogOut(Object param) {
        record("setGameLogOut");
        handler.post(() -> listener.onLogout());
    }

    /** Answers the next pay with this result instead of "not paid" (tests only). */
    public void setPayResult(int payResult) {
        nextPayResult = payResult;
    }

    public void pay(TYRPayGameParams params) {
        int result = nextPayResult;
        nextPayResult = PAY_NOT_PAID;
        payments.add(params);
        record("pay " + params + " -> " + result);
        handler.post(() -> listener.onPayResult(result, new TYRPayBean(params.getCporder_sn())));
    }

    /** The channel has no exit page of its own: the game asks. */
    public void onKeyDown(Activity activity, ITYRBackCallBack callBack) {
        record("onKeyDown");
        callBack.onGameExcit();
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        roleReports.add(info);
        record("reportedRoleInfo " + info);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        record("onActivityResult");
    }

    public void onCreate(Activity activity) {
        record("onCreate");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onNewIntent(Intent intent, Activity activity) {
        record("onNewIntent");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        record("onRequestPermissionsResult");
    }

    public void onRestart(Activity activity) {
        record("onRestart");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onStart(Activity activity) {
        record("onStart");
    }

    public void onStop(Activity activity) {
        record("onStop");
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public synchronized List<TYRUploadInfo> getRoleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized List<TYRPayGameParams> getPayments() {
        return new ArrayList<>(payments);
    }

    private synchronized void record(String call) {
        calls.add(call);
        System.out.println("[TYRSDK] " + call);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
