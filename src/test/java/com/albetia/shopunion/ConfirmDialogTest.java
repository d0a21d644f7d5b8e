/*
 * Exercises the DialogUtils confirm dialog under Robolectric: on the personal details screen
 * cancel must close it and keep the login, while sure must clear the stored user and open
 * LoginActivity; a direct showOptionDialog call checks the single-button form.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import host.AppRunner;
import host.Phone;

/** Job 79: the yes/no confirm dialog, here the one before logging out (job 6). */
@RunWith(AppRunner.class)
public class ConfirmDialogTest {

    @Test
    public void cancelKeepsTheUserAndSureLogsOut() throws Exception {
        Phone phone = new Phone();
        // A stored user_id and login_state make the screen treat the user as logged in.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", "14");
        UserInfoUtils.saveUserInfo(phone.context(), "login_state", "1");
        Activity details = phone.start(PersonalDetailsActivity.class);
        details.findViewById(R.id.tv_pd_exit).performClick();
        Phone.find(details, "tv_dialog_cancel").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("14", UserInfoUtils.getUserInfo(phone.context(), "user_id"));

        details.findViewById(R.id.tv_pd_exit).performClick();
        Phone.find(details, "tv_dialog_sure").performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginActivity, 3000));
        // After logging out the stored user_id reads back as an empty string.
        assertEquals("", UserInfoUtils.getUserInfo(phone.context(), "user_id"));
    }

    @Test
    public void singleButtonModeHidesCancel() throws Exception {
        Phone phone = new Phone();
        Activity screen = phone.start(FeedBackActivity.class);
        boolean[] sure = {false};
        // The final false asks for the single-button form; the lambda is the sure callback and
        // sets the flag.
        DialogUtils.showOptionDialog(screen, "合同已下载", (dialog, v) -> sure[0] = true, null, false);
        assertNull(Phone.find(screen, "tv_dialog_cancel")); // not shown
        Phone.find(screen, "tv_dialog_sure").performClick();
        assertTrue(sure[0]);
    }
}
