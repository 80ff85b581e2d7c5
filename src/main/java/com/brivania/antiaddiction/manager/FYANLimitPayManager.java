/*
 * Decides whether an in-game payment may go ahead under the anti-addiction rules and reports the
 * outcome to the registered listener. getCountAmountWithInfo runs a fixed chain of gates built
 * from server switches and the stored user's flags. Only when none of those gates decides does it
 * ask the server for the month's paid total. isLimit then matches the user's age to a configured
 * section, checks the per-payment and monthly caps, and shows a notice dialog when one is hit.
 * Every path ends in limitPayCallback with status 0 to continue or -1 to stop, except a null
 * payInfo, which gets no callback.
 */
package com.brivania.antiaddiction.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.service.FYAntiActionHttpUtil;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDrawableUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.core.widget.FYBigPopDialog;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYANLimitPayManager {

    /**
     * Created lazily by getInstance on first use and kept in this static field afterwards.
     */
    private static FYANLimitPayManager instance;

    /**
     * Source of the current user for every gate below; that user is the one FYANRealNameManager
     * stores through setUser after a real-name lookup.
     */
    FYANAddictionManager mAddictionManager;

    private FYANLimitPayManager() {
        mAddictionManager = FYANAddictionManager.getInstance();
    }

    public static FYANLimitPayManager getInstance() {
        if (instance == null) {
            instance = new FYANLimitPayManager();
        }
        return instance;
    }

    /**
     * Copies the pay info fields into the response along with the status, where 0 means continue
     * and -1 means stop; any other payType leaves the message unset. With no listener registered
     * nothing is reported, logged or sent to the debugger, so the outcome is silently dropped.
     */
    private void limitPayCallback(final FYANLimitPayInfo payInfo, final int payType) {
        FYANResponse response = new FYANResponse();
        response.setDataValue("player_id", payInfo.getPlayerId());
        response.setDataValue("server_id", payInfo.getServerId());
        response.setDataValue("open_id", payInfo.getOpenId());
        response.setDataValue("amount", payInfo.getAmount());
        response.setDataValue("extra", payInfo.getExtra());
        response.setStatus(payType);
        if (payType == 0) {
            response.setMessage("继续支付");
        } else if (payType == -1) {
            response.setMessage("结束支付");
        }
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            LogService.init().eventId("11002").desc("回调-FYANLimitPayCallback").addJsonExtra("callbackInfo", response.toJSON()).report();
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            logDebugger("FYANLimitPayCallback", response.toJSON(), "", response.getMessage());
            sendDebugger("FYANLimitPayCallback", response.toJSON(), "", "success", response.getMessage());
        }
    }

    /**
     * Returns true and shows a dialog when the payment must be blocked for the user's age. Checks
     * run in order: disabled range, then single-payment cap, then monthly cap against payTotle
     * plus rechargeAmount. All amounts share one unit.
     */
    public boolean isLimit(int payTotle, int rechargeAmount) {
        int age = mAddictionManager.getUser().getAge();
        JSONArray paySection = FYANServerConfigManager.getInstance().getPaySection();
        // Sections are scanned in order. A matching section whose checks all pass does not end the
        // loop, so a later overlapping section can still block.
        for (int i = 0; i < paySection.length(); i++) {
            JSONObject payObject = paySection.optJSONObject(i);
            JSONArray array = payObject.optJSONArray("section");
            // Only the first and last entries of section bound the range, start inclusive and end
            // exclusive. [8, 16] matches ages 8 to 15, while a one-element section such as [8]
            // matches no age.
            int startAge = array.optInt(0);
            int endAge = array.optInt(array.length() - 1);
            if (age >= startAge && age < endAge) {
                int everyTime = payObject.optInt("every_time");
                int everyMonth = payObject.optInt("every_month");
                String everyTimeMsg = payObject.optString("every_time_msg");
                String everyMonthMsg = payObject.optString("every_month_msg");
                String disabledMsg = payObject.optString("disabled_msg");
                // A zero single-payment cap, which is also what a missing every_time reads as,
                // disables paying for the whole range before any amount is compared.
                if (everyTime == 0) {
                    disablePayDialog(disabledMsg);
                    return true;
                } else if (rechargeAmount > everyTime) {
                    limitPayDialog(everyTime, everyTimeMsg, true);
                    return true;
                } else if (rechargeAmount + payTotle > everyMonth) {
                    limitPayDialog(everyMonth, everyMonthMsg, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only displays the server-provided disabled message; blocking the payment is already decided
     * by the return value of isLimit.
     */
    private void disablePayDialog(String msg) {
        LogService.init().eventId("11003").desc("未成年8岁不可支付,弹出弹窗").report();
        Drawable drawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 2, 100, Color.parseColor(FYCoreConfigManager.getInstance().getThemeColor()));
        FYANAntiPayDialog dialog = new FYANAntiPayDialog();
        dialog.setTitleSize(16);
        dialog.setTitleColor("#333333");
        dialog.setTitleStr("健康提示");
        dialog.setContentStr(msg);
        dialog.setContentLeft(true);
        dialog.setIsmCancelHide(true);
        dialog.setContentColor("#333333");
        dialog.setContentSize(14);
        dialog.setmSuredrawabe(drawable);
        dialog.setmSureStr("确定");
        dialog.setmSureColor(FYCoreConfigManager.getInstance().getThemeColor());
        // Both handlers are empty, so pressing a button does only what the dialog class does
        // itself.
        dialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String result) {
            }

            @Override
            public void onCancelClicked(String result) {

            }
        });
        dialog.setContentStr(msg);
        if (!dialog.isAdded()) {
            dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }

    private void limitPayDialog(int amount, String msg, boolean isSingle) {
        // Integer division scales the cap for display, so 5050 shows as 50 and the remainder is
        // dropped.
        int amountYuan = amount / 100;
        FYLog.d(msg);
        String content;
        if (isSingle) {
            // Only the placeholder for the cap type in play is replaced; the other token, if
            // present in msg, is shown literally.
            content = msg.replace("{单笔限额}", amountYuan + "");
        } else {
            content = msg.replace("{月付限额}", amountYuan + "");
        }
        if (isSingle) {
            LogService.init().eventId("11005").desc("到达单笔支付限制,弹出弹窗").report();
        } else {
            LogService.init().eventId("11005").desc("到达月度支付限制,弹出弹窗").report();
        }
        Drawable drawable = FYDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 2, 100, Color.parseColor(FYCoreConfigManager.getInstance().getThemeColor()));
        FYANAntiPayDialog dialog = new FYANAntiPayDialog();
        dialog.setTitleStr("健康提示");
        dialog.setTitleSize(16);
        dialog.setTitleColor("#333333");
        dialog.setContentStr(content);
        dialog.setContentLeft(true);
        dialog.setIsmCancelHide(true);
        dialog.setContentColor("#333333");
        dialog.setContentSize(14);
        dialog.setmSuredrawabe(drawable);
        dialog.setmSureStr("确定");
        dialog.setmSureColor(FYCoreConfigManager.getInstance().getThemeColor());
        dialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String result) {
            }

            @Override
            public void onCancelClicked(String result) {

            }
        });
        if (!dialog.isAdded()) {
            dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }

    /**
     * Gate order matters because the first gate that applies decides the outcome. The gates are
     * the anti-addiction switch, the pay-limit switch, whitelist, empty user, age limit and adult,
     * followed by the server lookup.
     */
    public void getCountAmountWithInfo(final FYANLimitPayInfo payInfo) {
        // A null info returns without any callback, so the caller never hears back.
        if (payInfo == null) return;
        if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
            LogService.init().eventId("11005").desc("后台防沉迷开关关闭,不需要判断").report();
            limitPayCallback(payInfo, 0);
            return;
        }
        if (!FYANServerConfigManager.getInstance().isPayLimit()) {
            LogService.init().eventId("11005").desc("后台防沉迷支付开关关闭,不需要判断").report();
            limitPayCallback(payInfo, 0);
            return;
        }
        // Whitelist is checked before the empty-user and age-limit gates, so a whitelisted user
        // continues even if those flags are also set.
        if (mAddictionManager.getUser().isWhiteList()) {
            LogService.init().eventId("11005").desc("白名单用户不需要判断").report();
            limitPayCallback(payInfo, 0);
            return;
        }
        // An empty user is blocked: the notice dialog is shown first, then status -1 is reported.
        if (mAddictionManager.getUser().isIsEmptyUser()) {
            LogService.init().eventId("11005").desc("未获取到用户").report();
            showUserEmptyDialog();
            limitPayCallback(payInfo, -1);
            return;
        }
        if (mAddictionManager.getUser().isAgeLimit()) {
            LogService.init().eventId("11005").desc("用户年龄限制").report();
            showUserAgeLimitDialog();
            limitPayCallback(payInfo, -1);
            return;
        }
        // The adult check comes after the blocking gates, so an age-limited user is stopped even
        // if also marked adult.
        if (mAddictionManager.getUser().isAdult()) {
            LogService.init().eventId("11005").desc("成年用户不需要判断").report();
            limitPayCallback(payInfo, 0);
            return;
        }
        // The result arrives asynchronously in onResponse, so the callback fires only after this
        // method has returned.
        FYAntiActionHttpUtil.getInstance().getCountAmount(payInfo, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean res, String response, Map headers) {
                boolean isLimitPay = false;
                // Network failure, an empty body, unparsable JSON, a non-zero status or missing
                // data all end in status 0, so a failed lookup lets the payment continue.
                if (res && !FYStringUtils.isEmpty(response)) {
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                    if (jsonObject == null) {
                        limitPayCallback(payInfo, 0);
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if ("0".equals(String.valueOf(jsonObject.optInt("status"))) && data != null) {
                        int payTotle = data.optInt("month_pay_amount");
                        // The amount string is parsed with Integer.valueOf and compared in the
                        // same unit as the caps. A month_pay_amount missing from data counts as 0.
                        isLimitPay = isLimit(payTotle, Integer.valueOf(payInfo.getAmount()));
                    }
                }
                if (isLimitPay) {
                    limitPayCallback(payInfo, -1);
                } else {
                    limitPayCallback(payInfo, 0);
                }
            }
        });
    }

    private String getUserAgeLimitTips() {
        return FYANServerConfigManager.getInstance().getAgeLimitMsg();
    }

    /**
     * Shows the server-configured age-limit tip in a small time-style dialog. Unlike the pay
     * dialogs, it is shown without an isAdded check.
     */
    private void showUserAgeLimitDialog() {

        String note = getUserAgeLimitTips();
        FYANAntiTimeDialog dialog = new FYANAntiTimeDialog();
        dialog.setTitleStr("健康提示");
        dialog.setTitleSize(16);
        dialog.setTitleColor("#333333");
        dialog.setContentStr(note);
        dialog.setContentLeft(true);
        dialog.setIsmCancelHide(true);
        dialog.setContentColor("#333333");
        dialog.setContentSize(14);
        dialog.setmSureColor(FYCoreConfigManager.getInstance().getThemeColor());
        dialog.setmSureStr("确定");
        dialog.setType("FY_SMALL_DIALOG");
        dialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String result) {
            }

            @Override
            public void onCancelClicked(String result) {

            }
        });
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * The empty-user notice reuses the server config's pay-limit message.
     */
    private String getIsUserEmptyTips() {
        return FYANServerConfigManager.getInstance().getPayLimitMsg();
    }

    private void showUserEmptyDialog() {
        String note = getIsUserEmptyTips();
        FYANAntiTimeDialog dialog = new FYANAntiTimeDialog();
        dialog.setTitleStr("健康提示");
        dialog.setTitleSize(16);
        dialog.setTitleColor("#333333");
        dialog.setContentStr(note);
        dialog.setContentLeft(true);
        dialog.setIsmCancelHide(true);
        dialog.setContentColor("#333333");
        dialog.setContentSize(14);
        dialog.setmSureColor(FYCoreConfigManager.getInstance().getThemeColor());
        dialog.setmSureStr("确定");
        dialog.setType("FY_SMALL_DIALOG");
        dialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String result) {
            }

            @Override
            public void onCancelClicked(String result) {

            }
        });
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * Stores a debugger log entry stamped with the current time and echoes method and message to
     * the debug log. limitPayCallback passes the response message as status and an empty message.
     */
    private void logDebugger(String method, String params, String message, String status) {
        FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
        logInfo.setModule("antiaddiction");
        logInfo.setMethod(method);
        logInfo.setMessage(message);
        logInfo.setStatus(status);
        logInfo.setParams(params);
        logInfo.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(logInfo);
        FYLog.d("SDK:FYAntiAddiction>>" + "antiaddiction " + ">>method:" + method + ">>message:" + message);
    }

    /**
     * Forwards the callback record to the debugger, tagged with this module and an empty URL.
     */
    private void sendDebugger(String method, String params, String message, String status, String statusText) {
        FYDebuggerInfo debuggerInfo = new FYDebuggerInfo();
        debuggerInfo.setSdk("combine");
        debuggerInfo.setModule("antiaddiction");
        debuggerInfo.setMethod(method);
        debuggerInfo.setParams(params);
        debuggerInfo.setUrl("");
        debuggerInfo.setMessage(message);
        debuggerInfo.setStatus(status);
        debuggerInfo.setStatusText(statusText);
        FYDebugger.getInstance().send(debuggerInfo);
    }

}
