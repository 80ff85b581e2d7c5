/*
 * One callback; the passed Bundle is its only input for choosing the next page.
 */
package com.obdavex.sandbox.platform.manager;

import android.os.Bundle;

/**
 * 用户中心切换页面，bindType 指定目标页面
 */
public interface FYSPUserCenterManagerListenter {

    void managerSwitchFragment(Bundle result);
}
