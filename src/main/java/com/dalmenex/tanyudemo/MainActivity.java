/*
 * Builds a demo screen of eighteen buttons entirely in code and turns taps into calls on the
 * FYCombine singleton: SDK initialisation, login, payment, account switching, user center and
 * role-event reporting. Buttons are told apart only by their string tag, which onClick compares in
 * a chain of equals checks, and buttons button07 to button17 have empty branches. onCreate lays
 * out the views, then calls FYCombine onCreate and doInit with a callback object. The button00
 * branch repeats that same sequence with a newly built callback. Every Android lifecycle method
 * here except onDestroy forwards its event to the same singleton.
 */
package com.dalmenex.tanyudemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * 生成按钮
     */
    private Button createButton(String resString, String tag) {
        //添加按钮控件
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,    //宽
                LinearLayout.LayoutParams.WRAP_CONTENT    //高
        );

        // Every button gets this activity as its click listener, so all taps land in onClick; the
        // tag passed in, not the visible text, is what onClick matches, so labels such as 登录 can
        // change while tags stay fixed.
        Button button = new Button(this);
        button.setLayoutParams(buttonParam);
        button.setText(resString);
        // Tags must be distinct non-null Strings: onClick casts the tag to String and calls equals
        // on it, and the first matching branch wins, so a duplicate tag would run the earlier
        // branch.
        button.setTag(tag);
        button.setOnClickListener(this);

        return button;
    }

    /**
     * Returns a new horizontal row sized to its content; setupViews calls it once per row and
     * needs a fresh layout each time, because a view can be added to only one parent.
     */
    private LinearLayout createLinearLayout() {
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,    //宽
                LinearLayout.LayoutParams.WRAP_CONTENT    //高
        );

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearParam);
        return linearLayout;
    }

    private void setupViews() {

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // These params are applied to the root in addContentView: it fills the window in both
        // directions, and the third argument is a layout weight that only matters when the parent
        // is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                17f
        );
        // One variable is rebound to each new row; rows are attached to the root before being
        // filled, which is harmless because children added later still appear.
        LinearLayout linearLayout;

        // Six rows of three buttons give tags button00 through button17 in reading order, each
        // matching one branch of onClick.
        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("button00", "button00"));
        linearLayout.addView(createButton("登录", "button01"));
        linearLayout.addView(createButton("支付", "button02"));

        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("切换账号", "button03"));
        linearLayout.addView(createButton("用户中心", "button04"));
        linearLayout.addView(createButton("button05", "button05"));

        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("button06", "button06"));
        linearLayout.addView(createButton("button07", "button07"));
        linearLayout.addView(createButton("button08", "button08"));

        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("button09", "button09"));
        linearLayout.addView(createButton("button10", "button10"));
        linearLayout.addView(createButton("button11", "button11"));

        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("button12", "button12"));
        linearLayout.addView(createButton("button13", "button13"));
        linearLayout.addView(createButton("button14", "button14"));

        linearLayout = createLinearLayout();
        rootLayout.addView(linearLayout);
        linearLayout.addView(createButton("button15", "button15"));
        linearLayout.addView(createButton("button16", "button16"));
        linearLayout.addView(createButton("button17", "button17"));


        // addContentView adds the root beside any existing content rather than replacing it; since
        // onCreate sets no other content view, the root becomes the visible screen.
        addContentView(rootLayout, layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The cast and the equals calls rely on every clicked view coming from createButton, which
        // always sets a String tag.
        String tag = (String)view.getTag();
        if(tag.equals("button00")) {
            // Same order as onCreate: the SDK's onCreate is called, then doInit with a version
            // string and a new callback, so pressing this button starts initialisation again with
            // a second callback object.
            FYCombine.getInstance().onCreate();
            FYCombineInitInfo initInfo = new FYCombineInitInfo();
            initInfo.setGameVersion("1.0.0");
            FYCombine.FYCombineCallback callback = new FYCombine.FYCombineCallback() {
                @Override
                public void initCallback(FYCombineResponse response) {
                }
                @Override
                public void loginCallback(FYCombineResponse response) {
                    // On success each login field is read with getDataValue and cast to String, so
                    // a non-String value under any of these keys would throw ClassCastException;
                    // on other statuses only the numeric status is read.
                    if (response.getStatus() == FYCombineResponse.SUCCESS) {

                        // 登录成功
                        String uuid = (String)response.getDataValue("uuid");
                        String platform = (String)response.getDataValue("platform");
                        String token = (String)response.getDataValue("token");
                        String channelID = (String)response.getDataValue("channel_id");
                        String isRealName = (String)response.getDataValue("is_real_name");
                        String identityName = (String)response.getDataValue("identity_name");
                        String identityNo = (String)response.getDataValue("identity_no");
                        String identityBirthday = (String)response.getDataValue("identity_birthday");
                        String identityAge = (String)response.getDataValue("identity_age");
                    } else {
                        int code = response.getStatus();
                    }
                }
                @Override
                public void payCallback(FYCombineResponse response) {

                }

                @Override
                public void exitGameCallback(FYCombineResponse response) {

                }
                @Override
                public void bindCallback(FYCombineResponse response) {
                }

                @Override
                public void realNameCallback(FYCombineResponse response) {
                    // Three outcomes: success reads identity fields and logs the age, status 13001
                    // reads play time and countdown, and any other status falls through with
                    // nothing done.
                    if (response.getStatus() == FYCombineResponse.SUCCESS) {

                        // 实名认证信息
                        String identityName = (String)response.getDataValue("identity_name");
                        String identityNo = (String)response.getDataValue("identity_no");
                        String identityBirthday = (String)response.getDataValue("identity_birthday");
                        String identityAge = (String)response.getDataValue("identity_age");
                        FYLog.d("identityAge:" + identityAge);
                    } else if (response.getStatus() == 13001) {

                        // 倒计时提醒
                        String playTime = (String)response.getDataValue("play_time");
                        String countDown = (String)response.getDataValue("count_down");
                    }
                }

                @Override
                public void logoutCallback(FYCombineResponse response) {
                }

                @Override
                public void pausePageCallback(FYCombineResponse response) {

                }
                @Override
                public void queryLocalProductsCallback(FYCombineResponse response) {

                }
            };
            // Because this callback is built separately from the one in onCreate, a change to
            // result handling has to be made in both places to keep the two paths alike.
            FYCombine.getInstance().doInit(initInfo, callback);
        }
        else if(tag.equals("button01")) {
            // Login takes no arguments; the only login-result handling in this activity is
            // loginCallback in the callbacks handed to doInit.
            FYCombine.getInstance().doLogin();
        }
        else if(tag.equals("button02")) {
            // A fresh random UUID per tap gives every payment attempt its own game order ID, while
            // every other pay field is a fixed sample value.
            String orderID = FYStringUtils.getRandomUUID();
            FYCombinePayInfo info = new FYCombinePayInfo();
            info.setPlayerId("200037_201231"); //设置玩家ID（游戏内ID）
            info.setPlayerName("200037_201231s"); //设置玩家名字（游戏内）
            info.setPlayerLevel("1"); //设置玩家等级
            info.setServerId("1"); //设置服务器ID
            info.setServerName("server_name_001"); //设置服务器名字
            info.setGoodsId("com.example.20012.110"); //设置商品ID
            info.setGoodsName("每日1元礼包"); //设置商品名字
            info.setPayAmount("100"); //设置支付金额
            info.setGameOrderId(orderID); //填写游戏订单号
            info.setVipLevel("1"); //设置VIP等级
            info.setPaySignType("md5"); //签名类型"md5"
            info.setNotifyURL("https://notify.example/open/pay/success");//成功回调地址
            FYCombine.getInstance().doPay(info);
        }
        else if(tag.equals("button03")) {
            FYCombine.getInstance().doSwitchAccount();
        }
        else if(tag.equals("button04")) {
            // User-center details are fixed sample strings set on a new info object per tap.
            FYCombineUserCenterInfo info = new FYCombineUserCenterInfo();
            info.setExtra("111");
            info.setRoleId("2010933");
            info.setRoleName("user");
            info.setRoleId("111122");
            info.setServerId("1");
            info.setServerName("test");
            FYCombine.getInstance().doUserCenter(info);

        }
        else if(tag.equals("button05")) {
            // Role events go through doCollectInfo as a string map whose method key names the
            // event; this branch sends enterServer and button06 sends createRole with the same
            // player id and name.
            Map<String, String> roleInfo = new HashMap<>();
            roleInfo.put("method", "enterServer");
            roleInfo.put("playerId", "200037_201231");
            roleInfo.put("playerName", "200037_201231s");
            FYCombine.getInstance().doCollectInfo(roleInfo);

        }
        else if(tag.equals("button06")) {
            Map<String, String> roleInfo = new HashMap<>();
            roleInfo.put("method", "createRole");
            roleInfo.put("playerId", "200037_201231");
            roleInfo.put("playerName", "200037_201231s");
            FYCombine.getInstance().doCollectInfo(roleInfo);
        }
        else if(tag.equals("button07")) {

        }
        else if(tag.equals("button08")) {

        }
        else if(tag.equals("button09")) {

        }
        else if(tag.equals("button10")) {

        }
        else if(tag.equals("button11")) {

        }
        else if(tag.equals("button12")) {

        }
        else if(tag.equals("button13")) {

        }
        else if(tag.equals("button14")) {

        }
        else if(tag.equals("button15")) {

        }
        else if(tag.equals("button16")) {

        }
        else if(tag.equals("button17")) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first as Android requires, then the views are built, so the buttons
        // exist before the SDK is touched.
        super.onCreate(savedInstanceState);

        setupViews();

        // FYCombine onCreate precedes doInit here and in the button00 branch; keep that order if
        // either path is changed.
        FYCombine.getInstance().onCreate();
        FYCombineInitInfo initInfo = new FYCombineInitInfo();
        initInfo.setGameVersion("1.0.0");
        FYCombine.FYCombineCallback callback = new FYCombine.FYCombineCallback() {
            @Override
            public void initCallback(FYCombineResponse response) {
            }
            @Override
            public void loginCallback(FYCombineResponse response) {
                // Mirrors the button00 callback: success casts each login field to String, other
                // statuses only read the code.
                if (response.getStatus() == FYCombineResponse.SUCCESS) {

                    // 登录成功
                    String uuid = (String)response.getDataValue("uuid");
                    String platform = (String)response.getDataValue("platform");
                    String token = (String)response.getDataValue("token");
                    String channelID = (String)response.getDataValue("channel_id");
                    String isRealName = (String)response.getDataValue("is_real_name");
                    String identityName = (String)response.getDataValue("identity_name");
                    String identityNo = (String)response.getDataValue("identity_no");
                    String identityBirthday = (String)response.getDataValue("identity_birthday");
                    String identityAge = (String)response.getDataValue("identity_age");
                } else {
                    int code = response.getStatus();
                }
            }
            @Override
            public void payCallback(FYCombineResponse response) {

            }

            @Override
            public void exitGameCallback(FYCombineResponse response) {

            }
            @Override
            public void bindCallback(FYCombineResponse response) {
            }

            @Override
            public void realNameCallback(FYCombineResponse response) {
                // Handles success and status 13001 exactly like the button00 copy; other statuses
                // are ignored.
                if (response.getStatus() == FYCombineResponse.SUCCESS) {

                    // 实名认证信息
                    String identityName = (String)response.getDataValue("identity_name");
                    String identityNo = (String)response.getDataValue("identity_no");
                    String identityBirthday = (String)response.getDataValue("identity_birthday");
                    String identityAge = (String)response.getDataValue("identity_age");
                    FYLog.d("identityAge:" + identityAge);
                } else if (response.getStatus() == 13001) {

                    // 倒计时提醒
                    String playTime = (String)response.getDataValue("play_time");
                    String countDown = (String)response.getDataValue("count_down");
                }
            }

            @Override
            public void logoutCallback(FYCombineResponse response) {
            }

            @Override
            public void pausePageCallback(FYCombineResponse response) {

            }
            @Override
            public void queryLocalProductsCallback(FYCombineResponse response) {

            }
        };
        // The callback is passed only here and in the button00 branch, so these two objects are
        // where this activity receives SDK results.
        FYCombine.getInstance().doInit(initInfo, callback);
    }

    @Override
    protected void onDestroy() {
        // Only the framework is notified; unlike the other lifecycle methods nothing is forwarded
        // to FYCombine here.
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent goes to the SDK before super; the activity does not call setIntent, so
        // getIntent still returns the intent that started it.
        FYCombine.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, restart, resume, start and stop are each forwarded to the singleton right after
        // the framework's own handling.
        FYCombine.getInstance().onPaused();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FYCombine.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYCombine.getInstance().onResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FYCombine.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYCombine.getInstance().onStop();
    }

}
