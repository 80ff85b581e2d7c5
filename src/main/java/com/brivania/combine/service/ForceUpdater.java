/*
 * Checks with the server whether the running app must be updated, then leads the user through one
 * of three update paths: an in-app APK download and install, a browser link, or an app store page.
 * requestForceUpdate posts signed parameters. parseResponse turns the reply into a
 * FYCombineResponse, handleResponse deserializes its data into updateInfo, and handleUpdateMode
 * picks a path from force_update_mode. Transport failures are retried through a Handler with a
 * growing delay. The in-app path shares apkFile, dbHolder, progressDialog and downloadReceiver
 * across the dialog, the download broadcast receiver, the optional CRC check and the install step,
 * so handleUpdateMode must set those fields before the others run. The callback gets a SUCCESS
 * response when the server reports failure, when no update is needed, or when the user declines an
 * optional update; declining a forced one exits the process instead.
 */
package com.brivania.combine.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineURLManager;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUpdateInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.download.DownloadHelper;
import com.brivania.core.download.bean.FileInfo;
import com.brivania.core.download.db.DbHolder;
import com.brivania.core.factory.GsonFactory;
import com.google.gson.Gson;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYDrawableUtil;
import com.brivania.core.utils.FYFileCRCTask;
import com.brivania.core.utils.FYFileDeleteDownFileTask;
import com.brivania.core.utils.FYFileUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYRegexUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.core.widget.FYProgressBarDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForceUpdater {

    /**
     * Receives the final outcome. notifyNoUpdate always passes a fresh response with SUCCESS
     * status, so getting a result means the caller may carry on without updating.
     */
    public interface UpdateCallback {
        void onResult(FYCombineResponse response);
    }

    private FYVolley volley;
    private Handler handler;
    private Gson gson;
    private FYProgressBarDialog progressDialog;
    private BroadcastReceiver downloadReceiver;
    private DbHolder dbHolder;
    private FYStorageUtils storage;
    private FYCombineConfigManager configManager;
    private FYCombineUpdateInfo updateInfo;
    private String fileName = "";
    private String fileDirName = "down";
    private File baseDir;
    private File downloadDir;
    private File apkFile;
    /**
     * True from the moment a request is sent until its reply handler runs; scheduleRetry reads it
     * to avoid posting a retry while a request is still outstanding.
     */
    private boolean requesting;
    /**
     * Set to true by sessionCallback once any install session reports it is active; nothing in
     * this class sets it back to false.
     */
    private boolean installSessionActive;
    /**
     * Once true, verifyFileCrc skips the checksum comparison and installs straight away, so a file
     * is compared at most once successfully per instance.
     */
    private boolean fileValidated;
    /**
     * Holds the downloaded size in MB from the previous progress broadcast; updateDownloadProgress
     * uses it to work out the growth shown as speed.
     */
    private float lastDownloadedMb = 0;
    /**
     * Delay in milliseconds before the next retry; resetRetry restores 1000 and increaseRetryDelay
     * raises it in steps.
     */
    private int retryDelay = 1000;
    private int retryCount = 0;

    /**
     * Only onActiveChanged does anything. A single instance is kept so createInstallSession can
     * unregister it before registering it again.
     */
    private PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
        public void onActiveChanged(int sessionId, boolean active) {
            if (active) {
                installSessionActive = true;
            }
        }

        public void onBadgingChanged(int sessionId) {
        }

        public void onCreated(int sessionId) {
        }

        public void onFinished(int sessionId, boolean success) {
        }

        public void onProgressChanged(int sessionId, float progress) {
        }
    };

    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be built
     * on a thread that has one (normally the main thread). updateInfo starts as an empty object,
     * which keeps it non-null before any reply arrives.
     */
    public ForceUpdater() {
        volley = new FYVolley(0);
        handler = new Handler();
        gson = GsonFactory.getSingletonGson();
        configManager = FYCombineConfigManager.getInstance();
        updateInfo = new FYCombineUpdateInfo();
    }

    /**
     * Maps a raw reply to a response. A transport failure, an empty body or an empty or unparsable
     * JSON object gives status 8001. A non-zero "status" gives FAILURE with the server message. A
     * missing "status" defaults to -1 and counts as a failure. Example:
     * {"status":0,"data":{"need_upgrade":true}} gives SUCCESS with that data object;
     * {"status":3,"message":"x"} gives FAILURE with message "x"; {"status":0,"data":{}} gives
     * FAILURE.
     */
    public FYCombineResponse parseResponse(boolean success, String data) {
        FYCombineResponse response = new FYCombineResponse();
        if (!success) {
            response.setStatus(8001);
            return response;
        }
        if (FYStringUtils.isEmpty(data)) {
            response.setStatus(8001);
            return response;
        }
        JSONObject json = FYJSONUtils.jsonToJSONObject(data);
        if (json == null || json.length() == 0) {
            response.setStatus(8001);
            return response;
        }
        if (json.optInt("status", -1) != 0) {
            response.setStatus(FYCombineResponse.FAILURE);
            Object msg = json.optString("message", "");
            // Concatenating with "" turns the value into a plain String for both message fields.
            response.setExtraMessage("" + msg);
            response.setMessage("" + msg);
            return response;
        }
        JSONObject obj = json.optJSONObject("data");
        if (obj == null || obj.length() == 0) {
            response.setStatus(FYCombineResponse.FAILURE);
            // The whole raw body is kept as the message so the caller can see what the server sent
            // when "data" was absent or empty.
            response.setMessage(data);
            return response;
        }
        response.setStatus(FYCombineResponse.SUCCESS);
        response.setDataValue("data", obj);
        return response;
    }

    public String getForceUpdateUrl() {
        return FYCombineURLManager.getInstance().getBaseURL() + "/open/package/getForceUpdateConfig";
    }

    /**
     * The signature is computed over the five entries already in the map, keyed with the app key.
     * "sign" must be added last; an entry put into the map after it would not be covered by the
     * signature.
     */
    public Map buildRequestParams(FYCombineResponse parsed, String base) {
        FYCoreConfigManager cfg = FYCoreConfigManager.getInstance();
        String appVersion = FYFileUtil.getAppVersionName(FYAPP.getInstance().getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("app_id", cfg.FY_GAME_APPID);
        params.put("channel_id", cfg.FY_GAME_CHANNELID);
        params.put("sign_type", "md5");
        params.put("game_version", appVersion);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("sign", FYSignUtils.sign(params, cfg.FY_GAME_APPKEY));
        return params;
    }

    public void requestForceUpdate(UpdateCallback callback) {
        // Set before the call, so a scheduleRetry made while this request is in flight returns
        // without posting.
        requesting = true;
        String url = getForceUpdateUrl();
        long start = System.currentTimeMillis();
        FYCombineResponse base = new FYCombineResponse();
        Map params = buildRequestParams(base, "");
        volley.request(url, params, new FYVolley.FYVolleyResponse() {
            public void onResponse(boolean success, String data, Map code) {
                long end = System.currentTimeMillis();
                String paramStr = FYURLUtils.mapToURLParam(params);
                // A network event with timing, parameters, network codes and body is reported for
                // every reply, successful or not, before any branching.
                LogService.init().eventId("2001").desc(url).chain("pay")
                        .addExtra("params", paramStr).addExtra("method", "POST")
                        .addExtra("isSuccess", String.valueOf(success))
                        .addExtra("startTime", String.valueOf(start))
                        .addExtra("endTime", String.valueOf(end))
                        .addExtra("duration", String.valueOf(end - start))
                        .addNetCodeExtra(code)
                        .addJsonExtra("response", data)
                        .netWorkReport();
                // Cleared before the success check so that the scheduleRetry call below, made on
                // transport failure, is not blocked by its own guard.
                requesting = false;
                // Here success only means the transport worked. A reply the server marks as failed
                // is treated as "no update" and is not retried.
                if (success) {
                    resetRetry();
                    FYCombineResponse response = parseResponse(success, data);
                    if (response.getStatus() == FYCombineResponse.SUCCESS) {
                        handleResponse(response, callback);
                    } else {
                        notifyNoUpdate(callback);
                    }
                    return;
                }
                // Only transport failures reach this point. Each one schedules another request,
                // and there is no upper limit on the number of attempts.
                increaseRetryDelay();
                scheduleRetry(callback);
            }
        });
    }

    private void resetRetry() {
        retryCount = 0;
        retryDelay = 1000;
    }

    /**
     * The delay stays at 1000 ms for the first 10 failures, then rises to 20000 ms (failures 11 to
     * 20), 30000 ms (21 to 30) and 40000 ms from the 31st on. For example, the 11th failure makes
     * retryCount 11, which passes only the first test, so the next attempt waits 20000 ms.
     */
    private void increaseRetryDelay() {
        retryCount++;
        if (retryCount > 10) {
            retryDelay = 20000;
        }
        if (retryCount > 20) {
            retryDelay = 30000;
        }
        if (retryCount > 30) {
            retryDelay = 40000;
        }
    }

    private void scheduleRetry(final UpdateCallback callback) {
        if (requesting) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestForceUpdate(callback);
            }
        }, retryDelay);
    }

    /**
     * The download receiver is unregistered from the current top activity first, so no further
     * progress broadcasts reach a dialog the caller has moved past.
     */
    private void notifyNoUpdate(UpdateCallback callback) {
        if (downloadReceiver != null) {
            FYAPP.getInstance().getTopActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(FYCombineResponse.SUCCESS);
        callback.onResult(response);
    }

    private void handleResponse(FYCombineResponse response, UpdateCallback callback) {
        if (response.getStatus() == FYCombineResponse.SUCCESS) {
            String data = String.valueOf(response.getDataValue("data"));
            // A JSON error is swallowed, leaving the previous updateInfo in place. Gson may return
            // null, for example for the text "null", which handleUpdateMode then treats as no
            // update.
            try {
                updateInfo = gson.fromJson(data, FYCombineUpdateInfo.class);
            } catch (Exception ignored) {
            }
            handleUpdateMode(callback);
        }
    }

    /**
     * Chooses the update path. When no upgrade is needed, files recorded by earlier downloads are
     * cleaned up. Mode 1 looks up the download record: a complete download goes to the install
     * dialog, and anything else goes to the download dialog. Mode 2 opens a browser, and every
     * other value opens a store. For example, package com.x with target version 1.2 gives the file
     * name com.x_1.2.apk in the "down" directory.
     */
    private void handleUpdateMode(UpdateCallback callback) {
        if (updateInfo == null) {
            notifyNoUpdate(callback);
            return;
        }
        if (!updateInfo.isNeed_upgrade()) {
            LogService.init().eventId("10005").desc("更新业务-版本无需更新").report();
            notifyNoUpdate(callback);
            cleanLocalDownloads();
            return;
        }
        if (updateInfo.getForce_update_mode() == 1) {
            String packageName = FYAPP.getInstance().getTopActivity().getPackageName();
            String name = packageName + "_" + updateInfo.getTarget_version() + ".apk";
            String url = updateInfo.getSource_url();
            downloadDir = FYFileUtil.createDir(baseDir, "down");
            apkFile = new File(downloadDir, name);
            dbHolder = new DbHolder(FYAPP.getInstance().getApplication());
            // The record key is md5(source_url + absolute APK path). The same formula is used at
            // click time and when a corrupt file's record is deleted, so all three places must
            // stay in step.
            FileInfo info = dbHolder.getFileInfo(FYMD5Utils.md5(url + apkFile.getAbsolutePath()));
            if (info != null) {
                if (info.getDownloadStatus() == DownloadHelper.STATUS_COMPLETE) {
                    showInstallDialog(callback);
                } else {
                    showInnerDownloadDialog(callback);
                }
            } else {
                showInnerDownloadDialog(callback);
            }
        } else if (updateInfo.getForce_update_mode() == 2) {
            showBrowserUpdate(callback);
        } else {
            showStoreUpdate(callback);
        }
    }

    /**
     * Deletes the files whose ids recordLocalDownload stored under LOCAL_DOWN_INFO. The stored
     * list is removed only after the delete task reports back, and any exception is swallowed so
     * this cleanup cannot break the no-update path.
     */
    private void cleanLocalDownloads() {
        try {
            if (storage == null) {
                storage = new FYStorageUtils();
            }
            String names = storage.getString("LOCAL_DOWN_INFO");
            if (!FYStringUtils.isEmpty(names)) {
                List list = storage.getList("LOCAL_DOWN_INFO");
                if (list != null && list.size() > 0) {
                    FYFileDeleteDownFileTask task = new FYFileDeleteDownFileTask(list, new FYFileDeleteDownFileTask.onResponse() {
                        public void onResponse(String response) {
                            storage.removeValue("LOCAL_DOWN_INFO");
                        }
                    });
                    task.execute(new String[]{""});
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens source_url, limited to shop_package_name when that is set. If no activity can handle
     * it (detected by comparing the exception class name), it falls back to source_url2 in any
     * handler that resolves. If none resolves, a toast is shown. Other exceptions are only logged.
     */
    private void openAppStore(FYCombineUpdateInfo data) {
        LogService.init().eventId("10005").desc("更新业务-前往应用商店下载更新").report();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.getSource_url()));
            if (!FYStringUtils.isEmpty(data.getShop_package_name())) {
                intent.setPackage(data.getShop_package_name());
            }
            Activity activity = FYAPP.getInstance().getTopActivity();
            activity.startActivity(intent);
        } catch (Exception e) {
            FYLog.d("exception" + e.toString());
            String mes = e.getClass().getName();
            if ("android.content.ActivityNotFoundException".equals(mes)) {
                LogService.init().eventId("10005").desc("更新业务-没有对应的渠道应用商店，跳转浏览器").report();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.getSource_url2()));
                Activity activity = FYAPP.getInstance().getTopActivity();
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    LogService.init().eventId("10005").desc("更新业务-提示前往应用商店更新").report();
                    FYBaseToast.show("请前往应用商店更新");
                }
            }
        }
    }

    private void showStoreUpdate(final UpdateCallback callback) {
        LogService.init().eventId("10005").desc("更新业务-商店更新").report();
        // Uses the theme colour from the combine extras, falling back to #1D67FA when the value is
        // not a valid colour.
        String themeColor = configManager.getCombineExtra("theme_color");
        String info = updateInfo.getInfo();
        if (FYStringUtils.isEmpty(info)) {
            info = "发现新版本，请尽快更新";
        }
        // Color.parseColor throws on malformed input, so the colour is checked before the
        // drawables are built.
        if (!FYRegexUtils.isColor(themeColor)) {
            themeColor = "#1D67FA";
        }
        Drawable pressDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(themeColor));
        Drawable cancleDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        progressDialog = new FYProgressBarDialog();
        progressDialog.setTitleSize(16);
        progressDialog.setTitleColor("#ff333333");
        progressDialog.setSureDrawable(pressDrawbale);
        progressDialog.setTitleStr("提示");
        progressDialog.setContentLeft(false);
        progressDialog.setContentStr(info);
        progressDialog.setSureStr("立即前往");
        progressDialog.setCanceldrawabe(cancleDrawbale);
        progressDialog.setSureColor(themeColor);
        // The cancel label depends on is_force_update, and onCancelClicked checks the same flag to
        // decide between exiting and reporting no update.
        if (updateInfo.isIs_force_update()) {
            progressDialog.setCancelStr("退出游戏");
        } else {
            progressDialog.setCancelStr("下次再说");
        }
        progressDialog.setProgressBarHide(true);
        progressDialog.setProgressBarColor(themeColor);
        progressDialog.setFileDirName("store");
        progressDialog.setType("storeDown");
        progressDialog.changeContent4Str("");
        progressDialog.setContent4Hide(true);
        progressDialog.setOnContinueCancelClick(new FYProgressBarDialog.OnContinueCancelClick() {
            @Override
            public void onChange(String event) {
            }

            @Override
            public void onCancelClicked(String event) {
                if (updateInfo.isIs_force_update()) {
                    Activity activity = FYAPP.getInstance().getTopActivity();
                    // The activity is finished and the process killed, so the callback is never
                    // called for a declined forced update.
                    activity.finish();
                    System.exit(0);
                } else {
                    notifyNoUpdate(callback);
                }
            }

            @Override
            public void onContinueClicked(String event) {
                // The dialog stays open after leaving for the store, so the user returns to the
                // same prompt.
                openAppStore(updateInfo);
            }
        });
        progressDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    private void showInnerDownloadDialog(final UpdateCallback callback) {
        LogService.init().eventId("10005").desc("更新业务-内置下载弹窗").report();
        String themeColor = configManager.getCombineExtra("theme_color");
        String packageName = FYAPP.getInstance().getTopActivity().getPackageName();
        String name = packageName + "_" + updateInfo.getTarget_version() + ".apk";
        // The directory and APK path are recomputed with the same rule as in handleUpdateMode, so
        // the record key and the download target match.
        downloadDir = FYFileUtil.createDir(baseDir, "down");
        apkFile = new File(downloadDir, name);
        if (!FYRegexUtils.isColor(themeColor)) {
            themeColor = "#1D67FA";
        }
        Drawable pressDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(themeColor));
        Drawable cancleDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        String info = updateInfo.getInfo();
        if (FYStringUtils.isEmpty(info)) {
            info = "发现新版本，请尽快更新";
        }
        final String url = updateInfo.getSource_url();
        progressDialog = new FYProgressBarDialog();
        progressDialog.setTitleSize(16);
        progressDialog.setTitleColor("#ff333333");
        progressDialog.setSureDrawable(pressDrawbale);
        progressDialog.setTitleStr("提示");
        progressDialog.setContentLeft(false);
        progressDialog.setContentStr(info);
        progressDialog.setSureStr("立即更新");
        progressDialog.setSureColor(themeColor);
        if (updateInfo.isIs_force_update()) {
            progressDialog.setCancelStr("退出游戏");
        } else {
            progressDialog.setCancelStr("下次再说");
        }
        progressDialog.setProgressBarHide(true);
        progressDialog.setProgressBarColor(themeColor);
        progressDialog.setFileDirName("down");
        progressDialog.setFileName(name);
        progressDialog.setType("down");
        progressDialog.setUrl(url);
        progressDialog.setCanceldrawabe(cancleDrawbale);
        progressDialog.setOnContinueCancelClick(new FYProgressBarDialog.OnContinueCancelClick() {
            @Override
            public void onChange(String event) {
            }

            @Override
            public void onContinueClicked(String event) {
                // The record is read again at click time, so a download that finished in the
                // meantime goes straight to install (after CRC when enabled) instead of being
                // fetched again.
                dbHolder = new DbHolder(FYAPP.getInstance().getApplication());
                FileInfo info = dbHolder.getFileInfo(FYMD5Utils.md5(url + apkFile.getAbsolutePath()));
                if (info != null && info.getDownloadStatus() == DownloadHelper.STATUS_COMPLETE) {
                    if (isFileValidEnabled()) {
                        verifyFileCrc(apkFile);
                    } else {
                        installApk(apkFile);
                    }
                    return;
                }
                // With no URL the dialog stays as it is and only a toast is shown.
                if (FYStringUtils.isEmpty(url)) {
                    FYBaseToast.show("下载地址为空");
                    return;
                }
                FYLog.d("开始调用下载");
                // Progress comes back as broadcasts with this action. The receiver is created and
                // registered only if none exists, so an existing receiver keeps updating the
                // dialog it was created with.
                DownloadHelper.getInstance()
                        .addTask(url, apkFile, "download_helper_first_action")
                        .submit(FYAPP.getInstance().getTopActivity());
                if (downloadReceiver == null) {
                    createDownloadReceiver(progressDialog);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("download_helper_first_action");
                    FYAPP.getInstance().getTopActivity().registerReceiver(downloadReceiver, filter);
                }
                // Both buttons are hidden while downloading, so the user cannot cancel or start a
                // second download until the receiver shows the buttons again on failure or
                // completion.
                progressDialog.showCancelBtn(false);
                progressDialog.showSureBtn(false);
                progressDialog.changeContentStr("更新包下载中...");
                progressDialog.changeContentLeft(true);
                progressDialog.showContent4(false);
                progressDialog.showProgressBar(true);
            }

            @Override
            public void onCancelClicked(String event) {
                if (updateInfo.isIs_force_update()) {
                    Activity activity = FYAPP.getInstance().getTopActivity();
                    activity.finish();
                    System.exit(0);
                } else {
                    notifyNoUpdate(callback);
                }
            }
        });
        progressDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * Shows the browser-update prompt. On continue it opens source_url; if that throws, it tries
     * source_url2 when an activity resolves it, and otherwise shows a toast.
     */
    private void showBrowserUpdate(final UpdateCallback callback) {
        LogService.init().eventId("10005").desc("更新业务-浏览器更新").report();
        String themeColor = configManager.getCombineExtra("theme_color");
        if (!FYRegexUtils.isColor(themeColor)) {
            themeColor = "#1D67FA";
        }
        Drawable pressDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(themeColor));
        Drawable cancleDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        String info = updateInfo.getInfo();
        if (FYStringUtils.isEmpty(info)) {
            info = "发现新版本，请尽快更新";
        }
        progressDialog = new FYProgressBarDialog();
        progressDialog.setTitleSize(16);
        progressDialog.setTitleColor("#ff333333");
        progressDialog.setSureDrawable(pressDrawbale);
        progressDialog.setTitleStr("提示");
        progressDialog.setContentLeft(false);
        progressDialog.setContentStr(info);
        progressDialog.setSureStr("立即前往");
        progressDialog.setSureColor(themeColor);
        if (updateInfo.isIs_force_update()) {
            progressDialog.setCancelStr("退出游戏");
        } else {
            progressDialog.setCancelStr("下次再说");
        }
        progressDialog.setProgressBarHide(true);
        progressDialog.setProgressBarColor(themeColor);
        progressDialog.setFileDirName("browser");
        progressDialog.setType("browserDown");
        progressDialog.setCanceldrawabe(cancleDrawbale);
        progressDialog.changeContent4Str("");
        progressDialog.setContent4Hide(true);
        progressDialog.setOnContinueCancelClick(new FYProgressBarDialog.OnContinueCancelClick() {
            @Override
            public void onChange(String event) {
            }

            @Override
            public void onCancelClicked(String event) {
                if (updateInfo.isIs_force_update()) {
                    Activity activity = FYAPP.getInstance().getTopActivity();
                    activity.finish();
                    System.exit(0);
                } else {
                    notifyNoUpdate(callback);
                }
            }

            @Override
            public void onContinueClicked(String event) {
                LogService.init().eventId("10005").desc("更新业务-前往浏览器下载更新").report();
                // Any exception from the first launch, not only a missing handler, leads to the
                // source_url2 attempt.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(updateInfo.getSource_url()));
                    FYAPP.getInstance().getTopActivity().startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(updateInfo.getSource_url2()));
                        if (intent.resolveActivity(FYAPP.getInstance().getTopActivity().getPackageManager()) != null) {
                            FYAPP.getInstance().getTopActivity().startActivity(intent);
                        } else {
                            FYBaseToast.show("请更新至最新版本");
                        }
                    } catch (Exception ex) {
                        LogService.init().eventId("10005").desc("更新业务-跳转浏览器失败,提示前往应用商店更新").report();
                        FYBaseToast.show("请更新至最新版本");
                    }
                }
            }
        });
        progressDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * Shown when the download record is already complete. On continue, an existing file is checked
     * or installed. If the file is missing even though the record is complete, it is downloaded
     * again with the same progress flow as the download dialog.
     */
    private void showInstallDialog(final UpdateCallback callback) {
        LogService.init().eventId("10005").desc("更新业务-安装弹窗").report();
        progressDialog = new FYProgressBarDialog();
        progressDialog.setTitleSize(16);
        progressDialog.setTitleColor("#ff333333");
        String themeColor = configManager.getCombineExtra("theme_color");
        if (!FYRegexUtils.isColor(themeColor)) {
            themeColor = "#1D67FA";
        }
        Drawable pressDrawbale = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(themeColor));

        String info = "发现新版本，请尽快更新";
        if (!FYStringUtils.isEmpty(updateInfo.getInfo())) {
            info = updateInfo.getInfo();
        }
        progressDialog.setTitleStr("提示");
        progressDialog.setContentLeft(false);
        progressDialog.setContentStr(info);
        progressDialog.setSureStr("一键安装");
        progressDialog.setSureColor(themeColor);
        if (updateInfo.isIs_force_update()) {
            progressDialog.setCancelStr("退出游戏");
        } else {
            progressDialog.setCancelStr("下次再说");
        }
        progressDialog.setProgressBarHide(true);
        progressDialog.setProgressBarColor(themeColor);
        // fileDirName and fileName are passed from fields that keep their initial values "down"
        // and "".
        progressDialog.setFileDirName(fileDirName);
        progressDialog.setFileName(fileName);
        progressDialog.setContent4Str("新版本已准备就绪");
        progressDialog.setSureDrawable(pressDrawbale);
        progressDialog.setOnContinueCancelClick(new FYProgressBarDialog.OnContinueCancelClick() {
            @Override
            public void onChange(String event) {
            }

            @Override
            public void onContinueClicked(String event) {
                // A null apkFile makes the button do nothing; handleUpdateMode sets it before this
                // dialog is shown.
                if (apkFile == null) {
                    return;
                }
                if (apkFile.exists()) {
                    if (isFileValidEnabled()) {
                        verifyFileCrc(apkFile);
                    } else {
                        installIfExists(apkFile);
                    }
                } else {
                    String url = updateInfo.getSource_url();
                    if (FYStringUtils.isEmpty(url)) {
                        FYBaseToast.show("下载地址为空");
                        return;
                    }
                    FYLog.d("开始调用下载");
                    DownloadHelper.getInstance()
                            .addTask(url, apkFile, "download_helper_first_action")
                            .submit(FYAPP.getInstance().getTopActivity());
                    if (downloadReceiver == null) {
                        createDownloadReceiver(progressDialog);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("download_helper_first_action");
                        FYAPP.getInstance().getTopActivity().registerReceiver(downloadReceiver, filter);
                    }
                    progressDialog.showCancelBtn(false);
                    progressDialog.showSureBtn(false);
                    progressDialog.changeContentStr("更新包下载中...");
                    progressDialog.changeContentLeft(true);
                    progressDialog.showContent4(false);
                    progressDialog.showProgressBar(true);
                }
            }

            @Override
            public void onCancelClicked(String event) {
                if (updateInfo.isIs_force_update()) {
                    Activity activity = FYAPP.getInstance().getTopActivity();
                    activity.finish();
                    System.exit(0);
                } else {
                    notifyNoUpdate(callback);
                }
            }
        });
        // If showing the dialog throws, the error is swallowed, leaving no prompt on screen and
        // the callback uncalled.
        try {
            progressDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the receiver that drives the download UI. Every broadcast updates the progress view.
     * On STATUS_COMPLETE the file is checked or installed and its id recorded for later cleanup.
     * On STATUS_FAIL the failure is logged and the network-error view is shown, whose retry button
     * goes back to the dialog's continue handler.
     */
    private void createDownloadReceiver(final FYProgressBarDialog dialog) {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case "download_helper_first_action":
                        // The download helper puts the current FileInfo, serialized, under this
                        // extra key on each broadcast.
                        FileInfo info = (FileInfo) intent.getSerializableExtra("fy_core_download_extra");
                        updateDownloadProgress(info, dialog);
                        if (info.getDownloadStatus() == DownloadHelper.STATUS_COMPLETE) {
                            LogService.init().eventId("10005").desc("更新业务-下载完成").report();
                            if (isFileValidEnabled()) {
                                verifyFileCrc(apkFile);
                            } else {
                                installApk(apkFile);
                            }
                            // The id is recorded after the install starts, so cleanLocalDownloads
                            // can delete the file once a later check finds no upgrade is needed.
                            recordLocalDownload(info);
                        } else if (info.getDownloadStatus() == DownloadHelper.STATUS_FAIL) {
                            if (info != null) {
                                String detail = info.toString();
                                LogService.init().eventId("10005").desc("更新业务-下载失败," + detail).report();
                            }
                            showNetworkError(dialog);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * File checking is on only when updateInfo exists, enable_file_valid is true and
     * file_valid_uniq is non-empty.
     */
    private boolean isFileValidEnabled() {
        return updateInfo != null
                && updateInfo.getEnable_file_valid()
                && !FYStringUtils.isEmpty(updateInfo.getFile_valid_uniq());
    }

    /**
     * Computes the file's checksum in FYFileCRCTask and compares it with file_valid_uniq. A match
     * marks the file validated and installs it. A mismatch deletes both the file and its download
     * record, so the next continue click downloads it fresh, and shows the corrupt-file view.
     */
    private void verifyFileCrc(final File file) {
        // A one-element array lets the anonymous callback increase the counter across progress
        // calls.
        final int[] crccount = {0};
        FYFileCRCTask task = new FYFileCRCTask(file, new FYFileCRCTask.onResponse() {
            @Override
            public void onResponse(String localCRC) {
                String fileValidUniq = updateInfo.getFile_valid_uniq();
                // The conditions are checked again when the result arrives. If checking is off, or
                // a file was already validated, the file is installed without comparison.
                if (updateInfo != null && updateInfo.getEnable_file_valid() && !FYStringUtils.isEmpty(fileValidUniq) && !fileValidated) {
                    // clearNull keeps a null checksum result from throwing here; such a result
                    // then fails to match.
                    if (FYStringUtils.clearNull(localCRC).equals(fileValidUniq)) {
                        fileValidated = true;
                        installApk(file);
                    } else {
                        if (file != null && file.exists()) {
                            file.delete();
                            dbHolder.deleteFileInfo(FYMD5Utils.md5(updateInfo.getSource_url() + file.getAbsolutePath()));
                        }
                        showFileCorrupt(progressDialog);
                        LogService.init().eventId("10005").desc("更新业务-crc不一致").addJsonExtra("localCRC", localCRC).report();
                    }
                } else {
                    installApk(file);
                }
            }

            @Override
            public void onUpResponse(String progress) {
                // Each progress callback adds 4, so 25 callbacks reach 100. showCrcProgress caps
                // the text at 100%, but changeProgress receives the raw value.
                crccount[0] = crccount[0] + 4;
                showCrcProgress(crccount[0], progressDialog);
            }
        });
        task.execute(new String[0]);
    }

    /**
     * Restores the buttons with a retry label. Retry goes to the dialog's continue handler, which
     * finds no complete record after the deletion and starts a new download. Both branches set the
     * same cancel label.
     */
    private void showFileCorrupt(FYProgressBarDialog dialog) {
        dialog.changeContentStr("文件损坏，请重新下载");
        dialog.changeContentLeft(true);
        dialog.changeContent2Str("");
        dialog.showContent3(false);
        dialog.showProgressBar(false);
        dialog.showCancelBtn(true);
        dialog.showSureBtn(true);
        dialog.changeContentLeft(false);
        if (updateInfo.isIs_force_update()) {
            dialog.changeCancelStr("取消");
        } else {
            dialog.changeCancelStr("取消");
        }
        dialog.changeSureStr("重试");
        dialog.changeTitleStr("提示");
        dialog.showContent4(true);
        dialog.changeContent4Str("建议在WiFi环境下更新");
    }

    private void showCrcProgress(int progress, FYProgressBarDialog dialog) {
        dialog.showCancelBtn(false);
        dialog.showSureBtn(false);
        dialog.showProgressBar(true);
        dialog.changeContentStr("校验资源完整性...");
        dialog.changeContentLeft(true);
        if (progress > 100) {
            dialog.changeContent2Str("100%");
        } else {
            dialog.changeContent2Str(progress + "%");
        }
        dialog.changeContent3Str("");
        dialog.changeContent4Str("");
        dialog.changeTitleStr("游戏更新");
        dialog.changeProgress(progress);
    }

    /**
     * The percentage is downloaded / size * 100, truncated. The speed is the MB gained since the
     * previous broadcast, not a timed rate. Example: 5,242,880 of 20,971,520 bytes gives 25% and
     * "5.00MB/20.00MB". If the previous broadcast was at 4.00 MB, the speed shows 1.00.
     */
    private void updateDownloadProgress(FileInfo info, FYProgressBarDialog dialog) {
        int progress = (int) (((float) (info.getDownloadLocation() * 1.0 / info.getSize())) * 100);
        float current = (float) (info.getDownloadLocation() / 1024.0f) / 1024.0f;
        float total = (float) (info.getSize() / 1024.0f) / 1024.0f;
        // For this line to give the growth, lastDownloadedMb must still hold the previous value
        // here; it is overwritten with the current value only at the end of the method.
        lastDownloadedMb = current - lastDownloadedMb;
        String text = "已下载[" + String.format("%.2f", current) + "MB" + "/" + String.format("%.2f", total) + "MB],速度" + String.format("%.2f", lastDownloadedMb) + "MB/秒";
        dialog.showProgressBar(true);
        dialog.changeContent2Str(progress + "%");
        dialog.showContent3(true);
        dialog.changeContent3Str(text);
        dialog.changeProgress(progress);
        dialog.changeTitleStr("游戏更新");
        lastDownloadedMb = current;
    }

    /**
     * After install starts, the dialog switches back to button mode with the install label. The
     * cancel label here is always the exit-game text, whatever the force flag. The continue button
     * reuses whichever click handler the dialog already has.
     */
    private void showInstallReady(FYProgressBarDialog dialog) {
        String txt = "发现新版本，请尽快更新";
        if (updateInfo != null && !FYStringUtils.isEmpty(updateInfo.getInfo())) {
            txt = updateInfo.getInfo();
        }
        dialog.changeContentStr(txt);
        dialog.changeContentLeft(true);
        dialog.changeContent2Str("");
        dialog.showContent3(false);
        dialog.showProgressBar(false);
        dialog.showCancelBtn(true);
        dialog.showSureBtn(true);
        dialog.changeContentLeft(false);
        dialog.changeCancelStr("退出游戏");
        dialog.changeSureStr("一键安装");
        dialog.showContent4(true);
        dialog.changeTitleStr("提示");
        dialog.changeContent4Str("新版本已准备就绪");
    }

    /**
     * Adds the download id to the persisted LOCAL_DOWN_INFO list without duplicates.
     * cleanLocalDownloads reads this list back.
     */
    private void recordLocalDownload(FileInfo info) {
        if (storage == null) {
            storage = new FYStorageUtils();
        }
        String id = info.getId();
        List list = storage.getList("LOCAL_DOWN_INFO");
        if (list == null) {
            list = new ArrayList();
        }
        if (!list.contains(id)) {
            list.add(id);
        }
        storage.setList("LOCAL_DOWN_INFO", list);
    }

    /**
     * Shows the ready view, hands the file to the system installer, then unregisters the receiver
     * so a later broadcast cannot start the install again, and finally sets up the session
     * listener.
     */
    private void installApk(final File file) {
        LogService.init().eventId("10005").desc("更新业务-开始安装").report();
        showInstallReady(progressDialog);
        FYFileUtil.installApk(file);
        if (downloadReceiver != null) {
            FYAPP.getInstance().getTopActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        createInstallSession();
    }

    // Creates an install session and listens for it becoming active.
    private void createInstallSession() {
        Activity activity = FYAPP.getInstance().getTopActivity();
        PackageInstaller packageInstall = activity.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        try {
            // If createSession throws an IOException, the trace is printed and the callback is not
            // registered, because both registration calls come after it in the try block.
            packageInstall.createSession(sessionParams);
            // Unregistering first means repeated installs do not register the same callback more
            // than once.
            packageInstall.unregisterSessionCallback(sessionCallback);
            packageInstall.registerSessionCallback(sessionCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the network error with retry and cancel buttons. Retry goes to the dialog's continue
     * handler, which submits the download again for the same URL and file.
     */
    private void showNetworkError(FYProgressBarDialog dialog) {
        dialog.changeContentStr("网络连接失败，请前往设备-无线网络或移动网络，检查网络设置并重连");
        dialog.changeContentLeft(false);
        dialog.changeContent2Str("");
        dialog.changeContent3Str("");
        dialog.showProgressBar(false);
        dialog.showCancelBtn(true);
        dialog.showSureBtn(true);
        dialog.changeTitleStr("提示");
        dialog.changeCancelStr("取消");
        dialog.changeSureStr("重试");
    }

    /**
     * Works like installApk but does nothing if the file is gone, and leaves the dialog view
     * unchanged.
     */
    private void installIfExists(final File target) {
        LogService.init().eventId("10005").desc("更新业务-开始安装").report();
        if (target.exists()) {
            FYFileUtil.installApk(target);
            if (downloadReceiver != null) {
                FYAPP.getInstance().getTopActivity().unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            createInstallSession();
        }
    }
}
