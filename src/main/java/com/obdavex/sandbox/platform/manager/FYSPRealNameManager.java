/*
 * Tracks how long a logged-in user whose certificate flag is "-1" has played, stores that per user
 * id, and sends them to real-name navigation when limits are hit. loginRealName restores the
 * stored seconds, runs checkTime once, and then navigates either at once on auto-login or from a
 * health-tip dialog. checkTime tests server time against a configured game window, or the 8 to 22
 * hour range when none is set, and then against the trial total. It reports the remaining time to
 * the listener, keeps the 10-second timer running while time remains, and stops it otherwise. Each
 * timer tick adds 10 seconds and checks again. onStart and onStop pause counting while the app is
 * in the background.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.service.LogService;
import com.obdavex.sandbox.platform.util.FYSPDateUtil;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.core.widget.FYOverBigPopDialog;

import org.json.JSONArray;

public class FYSPRealNameManager {
   /**
    * Created lazily by getInstance; every caller shares its play time, flags and timer.
    */
   private static FYSPRealNameManager instance;
   public static final String FYP_REAL_NAME_MANAGER_TIME = "FYSP3_RealManagerTime";
   /**
    * Timer interval in seconds; setPlayTime adds it per tick.
    */
   public static final int TIMER_DELAY = 10;
   private int playTime = 0;
   private int countDown = 0;
   private long mLastClickTime;
   private FYTimer timer;
   private int reportCount;
   private boolean mIsBackground = false;
   private boolean mIsShowView = false;
   private FYStorageUtils mStorageUtils = new FYStorageUtils();
   /**
    * Runs every TIMER_DELAY seconds while the timer exists; each guard below returns without
    * counting, so time only accrues for a present, uncertified, foreground user.
    */
   private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
      public void onTick() {
         //如果没账号
         if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) {
            return;
         }
         if (!"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
            return;
         }

         if (mIsBackground) {
            return;
         }
         if (mIsShowView) {
            return;
         }
         // Counting happens before the check, so the tick that reaches the total forces navigation
         // right away: total 3600, stored 3590, tick gives 3600, checkTime returns false.
         setPlayTime();
         if (!checkTime()) {
            Navigater.doForceRealName();
         }
      }

      public void onFinish() {

      }
   };

   /**
    * reportCount starts at 30, so the first checkTime raises it to 31 and the first
    * reportTimerActive call resets it to 0.
    */
   private FYSPRealNameManager() {
      this.playTime = 0;
      this.countDown = 0;
      this.reportCount = 30;
   }

   public static FYSPRealNameManager getInstance() {
      if (instance == null) {
         instance = new FYSPRealNameManager();
      }
      return instance;
   }


   /**
    * Returns true only when play is allowed right now; every path also builds a callback for the
    * listener, and the timer is started on success and stopped on failure.
    */
   private boolean checkTime() {
      // Server time is parsed as a long, so a non-numeric value throws NumberFormatException here.
      long currentTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());

      reportCount++;
      // Hour of day 0 to 23, used only when no game window is configured.
      int h = Integer.valueOf(FYSPDateUtil.getDate2String(currentTime, "H"));
      //可玩时间
      int playTotalTime = Integer.valueOf(FYSPInitServerConfig.getInstance().getTrialTime());
      //fest类型游戏上报特定类型返回的游戏时间
      JSONArray jArr = FYSPInitServerConfig.getInstance().getGameSection();// 游戏时间段，直接用它做判断，最后上报

      long start = 0L;
      long end = 0L;
      // The window applies only with at least two entries; its bounds are compared directly with
      // server time, so they must use the same unit.
      if (jArr != null && jArr.length() > 1) {
         start = jArr.optLong(0);
         end = jArr.optLong(1);
         // Both bounds are inclusive: time equal to start or end still counts as inside.
         if (currentTime < start || currentTime > end) {
            FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
            realnameCallbackInfo.setStatus(310403);
            realnameCallbackInfo.setRemainTime(String.valueOf(0));
            realnameCallbackInfo.setTotalTime(String.valueOf(playTotalTime));
            realnameCallbackInfo.setBirthday("");
            realnameCallbackInfo.setAge("");
            FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);

            stopTimer();
            if (playTime >= playTotalTime) {
               //fest类型游戏，不在限定时间同时可玩时长到达，错误码034
               reportTimerActive("034," + currentTime + "," + start + "," + end + ",," + playTime + "," + playTotalTime);
            } else {
               //fest类型游戏，不在限定时间且未玩满，错误码035
               reportTimerActive("035," + currentTime + "," + start + "," + end + "," + playTime + "," + playTotalTime);
            }
            return false;
         }
      } else {
         // Allowed hours are 8 through 21: at 7 or 22 play is refused, at 21 it is still allowed.
         if (h < 8 || h >= 22) {
            FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
            realnameCallbackInfo.setStatus(310403);
            realnameCallbackInfo.setRemainTime(String.valueOf(0));
            realnameCallbackInfo.setTotalTime(String.valueOf(playTotalTime));
            realnameCallbackInfo.setBirthday("");
            realnameCallbackInfo.setAge("");
            FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);

            stopTimer();
            if (playTime >= playTotalTime) {
               //非fest类型游戏，不在8点到22点之间同时可玩时长到达，错误码134
               reportTimerActive("134," + currentTime + ",0,0,," + playTime + "," + playTotalTime);
            } else {
               //非fest类型游戏，不在8点到22点之间且未玩满，错误码135
               reportTimerActive("135," + currentTime + ",0,0,," + playTime + "," + playTotalTime);
            }
            return false;
         }
      }

      FYLog.d(playTime + FYSPLoginUserInfo.getInstence().getUserId());
      //超过可玩总时间
      if (playTime >= playTotalTime) {
         FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
         realnameCallbackInfo.setStatus(310403);
         realnameCallbackInfo.setRemainTime(String.valueOf(0));
         realnameCallbackInfo.setTotalTime(String.valueOf(playTotalTime));
         realnameCallbackInfo.setBirthday("");
         realnameCallbackInfo.setAge("");
         FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);
         reportTimerActive("24," + currentTime + "," + start + "," + end + ",," + playTime + "," + playTotalTime);
         stopTimer();
         return false;
      } else {
         // Safe to reach on every tick, because startTimer creates a timer only when none exists.
         startTimer();
         FYSPRealnameCallbackInfo realnameCallbackInfo = new FYSPRealnameCallbackInfo();
         realnameCallbackInfo.setStatus(310403);
         // Example: total 3600 and played 1200 give a remaining time of 2400.
         int remainTime = playTotalTime - playTime;
         realnameCallbackInfo.setRemainTime(String.valueOf(remainTime));
         realnameCallbackInfo.setTotalTime(String.valueOf(playTotalTime));
         realnameCallbackInfo.setBirthday("");
         FYLog.d("母包userId:" + FYSPLoginUserInfo.getInstence().getUserId()
                 + "母包可玩remainTime:" + remainTime + "母包总可玩总时间totalTime:" + playTotalTime);
         FYSPListenerHolder.getInstence().getListener().realnameCallback(realnameCallbackInfo);
         reportTimerActive("25," + currentTime + "," + start + "," + end + "," + playTime + "," + playTotalTime);
         return true;
      }

   }

   /**
    * Only keeps the counter in range, setting it back to 0 once it reaches 30.
    */
   private void reportTimerActive(String msg) {
      if (reportCount >= 30) {
         reportCount = 0;
      }
   }

   /**
    * Saved on every tick under the current user id, so a later login by the same user resumes from
    * this value through getPlayTime.
    */
   private void setPlayTime() {
      playTime += TIMER_DELAY;
      mStorageUtils.setMapItem(FYP_REAL_NAME_MANAGER_TIME, FYSPLoginUserInfo.getInstence().getUserId(), String.valueOf(playTime));
   }

   private void startTimer() {
      if (timer == null) {
         timer = new FYTimer();
         timer.setIntervalSecond(TIMER_DELAY);
         timer.setListener(timerListener);
         timer.start();
      }
   }

   /**
    * Reloads from storage and overwrites the in-memory count; a missing or empty entry means 0,
    * and a non-numeric entry throws NumberFormatException.
    */
   public int getPlayTime() {
      String time = mStorageUtils.getMapItem(FYP_REAL_NAME_MANAGER_TIME, FYSPLoginUserInfo.getInstence().getUserId());
      if (FYStringUtils.isEmpty(time)) {
         playTime = 0;
      } else {
         playTime = Integer.valueOf(time);
      }
      return playTime;
   }

   public void loginRealName(String userId, boolean isAutoLogin) {

      // Only users whose certificate flag is exactly "-1" are tracked; everyone else leaves here
      // with no timer and no dialog.
      if (!"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
         return;
      }

      playTime = getPlayTime();

      // Run before the dialog, so the listener callback and the timer start or stop happen whether
      // or not the dialog is ever shown.
      boolean isShow = checkTime();
      //还原健康提示文本中的转义字符
      String healthText = FYSPHealthTextManager.getInstance().getHeathText();

      // Turns Java escape sequences in the stored text, such as a backslash followed by n, into
      // real characters before HTML rendering.
      String text = StringEscapeUtils.unescapeJava(healthText);
      FYSPRealNameTip tip = new FYSPRealNameTip();


      tip.setType("FY_OVER_BIG_DIALOG");
      tip.setTitleSize(16);
      tip.setTitleColor("#ff333333");
      tip.setContentLeft(true);
      tip.setHtml(true);
      tip.setTitleStr("健康提示");

      tip.setIsmCancelHide(true);
      tip.setContentStr(text);
      tip.setmSureColor("#ff1d67fa");
      tip.setmSureStr("确定");
      // On auto-login, the health dialog is skipped and navigation happens at once.
      if (isAutoLogin) {
         // isShow true means time remains and the normal real-name page opens; false means the
         // forced one.
         if (isShow) {
            Navigater.doRealName();
         } else {
            Navigater.doForceRealName();
         }
      } else {
         // Any exception while logging or showing the dialog is caught and dropped, and then
         // neither button can run, so no navigation happens.
         try {
            LogService.init().eventId("13008").desc("健康提示弹窗").report();
            // Both buttons lead to the same navigation, based on the result captured before the
            // dialog opened.
            tip.setOnContinueCancelClick(new FYOverBigPopDialog.OnContinueCancelClick() {
               @Override
               public void onCancelClicked(String msg) {
                  if (isShow) {
                     Navigater.doRealName();
                  } else {
                     Navigater.doForceRealName();
                  }
               }

               @Override
               public void onContinueClicked(String msg) {
                  if (isShow) {
                     Navigater.doRealName();
                  } else {
                     Navigater.doForceRealName();
                  }
               }
            });
            android.app.Activity ac = FYAPP.getInstance().getTopActivity();
            tip.show(ac.getFragmentManager(), "");

         } catch (Exception e) {
         }
      }
   }

   /**
    * Clears the background flag so ticks count time again.
    */
   public void onStart() {
      mIsBackground = false;
   }

   /**
    * While this flag is set, ticks return early, but the timer keeps running.
    */
   public void onStop() {
      mIsBackground = true;
   }

   /**
    * Nulling the field lets a later startTimer build a fresh timer.
    */
   public void stopTimer() {
      if (timer != null) {
         timer.stop();
         timer = null;
      }
   }
}
