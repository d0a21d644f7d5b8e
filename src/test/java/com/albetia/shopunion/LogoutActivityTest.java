/*
 * Checks that starting the forced logout notice on its own clears the saved user. The user id
 * becomes empty and the login state goes from "1" to "0" before anything is tapped. The confirm
 * button then leads to the login screen.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;

/** Job 7: the forced log-out notice. */
@RunWith(AppRunner.class)
public class LogoutActivityTest {

    @Test
    public void theNoticeClearsTheUserAndOffersLogin() throws Exception {
        Phone phone = new Phone();
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", "7");
        UserInfoUtils.saveUserInfo(phone.context(), "login_state", "1");
        Activity notice = phone.start(LogoutActivity.class);
        // Checked right after start, so the clearing must happen while the notice opens, not on
        // the tap.
        assertEquals("", UserInfoUtils.getUserInfo(phone.context(), "user_id"));
        assertEquals("0", UserInfoUtils.getUserInfo(phone.context(), "login_state"));
        notice.findViewById(R.id.tv_logout_sure).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginActivity, 3000));
    }
}
