/*
 * Tests the personal details screens by logging in a new user through MainActivityTest's helper
 * and opening the details from the Mine tab. Each test then edits one field and checks the result
 * both in the stub server's store and in the app's saved user info. Password and phone changes are
 * proven by logging in again through logsIn, which clears the saved user id first.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import host.AppRunner;
import host.Phone;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 6 and 49-53: personal details, log out, the avatar, nickname, phone and password. */
@RunWith(AppRunner.class)
public class PersonalDetailsTest {
    /**
     * Each test makes its own user in the stub server's store, with a phone number no other test
     * uses.
     */
    private final Store store = StubServer.start().store();

    /** The main screen of a new user (password "pwd") with the details opened from the Mine tab on it. */
    private static Activity mainWithDetails(Phone phone, Store store, String tel) throws Exception {
        // The Mine tab shows "用户" plus the last four digits of the number, and the wait below uses
        // that text to know the tab has loaded.
        Activity main = MainActivityTest.main(phone, store, tel, "1");
        UserInfoUtils.saveUserInfo(phone.context(), "login_name", tel); // as the login keeps it
        main.findViewById(R.id.rb_main_user).performClick();
        assertTrue(phone.waitFor(() -> MainActivityTest.shows(main, "用户" + tel.substring(7)), 5000));
        main.findViewById(R.id.rl_mine_head).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof PersonalDetailsActivity, 3000));
        // Returns the main screen, not the details above it, so the log-out test can check that it
        // finishes; details() returns the top screen instead.
        return main;
    }

    private static Activity details(Phone phone, Store store, String tel) throws Exception {
        mainWithDetails(phone, store, tel);
        return phone.top();
    }

    /** Taps a row of the details and returns the screen it opens. */
    private static Activity open(Phone phone, Activity details, int row, Class<? extends Activity> screen)
            throws Exception {
        details.findViewById(row).performClick();
        assertTrue(phone.waitFor(() -> screen.isInstance(phone.top()), 3000));
        return phone.top();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen; true when the phone then holds this user. */
    private static boolean logsIn(Phone phone, String tel, String pwd, String userId) throws Exception {
        // Clearing the saved id first means the wait passes only when this login writes the
        // expected id, not because an earlier one is still stored.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", "");
        Activity login = phone.start(LoginActivity.class);
        type(login, R.id.et_login_phone, tel);
        type(login, R.id.et_login_pwd, pwd);
        login.findViewById(R.id.tv_login_login).performClick();
        // Gives false after 3 s when the login is refused.
        return phone.waitFor(() -> userId.equals(UserInfoUtils.getUserInfo(phone.context(), "user_id")), 3000);
    }

    @Test
    public void logOutClearsTheUserAndFinishesTheMainScreen() throws Exception {
        Phone phone = new Phone();
        Activity main = mainWithDetails(phone, store, "13700090101");
        phone.top().findViewById(R.id.tv_pd_exit).performClick();
        Phone.find(phone.top(), "tv_dialog_sure").performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginActivity, 3000));
        // Logging out empties the saved user id, and the main screen underneath is finishing, not
        // just covered.
        assertEquals("", UserInfoUtils.getUserInfo(phone.context(), "user_id"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewNicknameComesBackInTheServersUserInfo() throws Exception {
        Phone phone = new Phone();
        Activity details = details(phone, store, "13700090102");
        Activity edit = open(phone, details, R.id.ll_pd_nick_name, EditPersonalDetail.class);
        type(edit, R.id.et_nick_name, "九号小店");
        // The top bar's more button sends the name; the wait then needs both the return to the
        // details and the new name on them.
        edit.findViewById(R.id.ll_base_top_more).performClick();
        assertTrue(phone.waitFor(() -> phone.top() == details && MainActivityTest.shows(details, "九号小店"), 5000));
        // The saved nick_name is only awaited after leaving the details, and must then equal the
        // name the server's user info returns.
        details.onBackPressed();
        assertTrue(phone.waitFor(() -> "九号小店".equals(UserInfoUtils.getUserInfo(phone.context(), "nick_name")), 5000));
    }

    @Test
    public void aNewAvatarsUrlComesBackFromTheServer() throws Exception {
        Phone phone = new Phone();
        Activity details = details(phone, store, "13700090103");
        details.findViewById(R.id.ll_pd_head_image).performClick();
        Phone.find(details, "tv_window_album").performClick();
        // A short pause before the phone answers the album request with the picture.
        phone.pass(200);
        phone.answerPhoto(new File("stubs/server/web/files/item_goods.png"));
        assertTrue(phone.waitFor(() -> details.getString(R.string.edit_su).equals(Phone.lastToast()), 5000));
        Store.User user = store.findUserByPhone("13700090103");
        // The server stores the upload under a .jpg name, and the saved head_img must become that
        // name under the file base URL.
        assertTrue(user.headImg.endsWith(".jpg"));
        details.onBackPressed();
        assertTrue(phone.waitFor(() -> UserInfoUtils.getUserInfo(phone.context(), "head_img")
                .equals("http://shop.example/files/" + user.headImg), 5000));
    }

    @Test
    public void aChangedPhoneLogsIn() throws Exception {
        Phone phone = new Phone();
        Activity details = details(phone, store, "13700090104");
        Activity edit = open(phone, details, R.id.ll_pd_tel, EditTelActivity.class);
        edit.findViewById(R.id.tv_et_code).performClick();
        // The verification code is read from the store, as the server recorded it for this number.
        assertTrue(phone.waitFor(() -> store.lastCode("13700090104") != null, 3000));
        type(edit, R.id.et_et_code, store.lastCode("13700090104"));
        edit.findViewById(R.id.tv_edit_tel).performClick();
        assertTrue(phone.waitFor(() -> edit.getString(R.string.check_su).equals(Phone.lastToast()), 3000));
        // The pause outlasts the first code's countdown, so the code button can send a second
        // code.
        phone.pass(1100); // the countdown of the first code stops
        // The second step types the new number into et_et_old_tel.
        type(edit, R.id.et_et_old_tel, "13700090105");
        edit.findViewById(R.id.tv_et_code).performClick();
        assertTrue(phone.waitFor(() -> store.lastCode("13700090105") != null, 3000));
        type(edit, R.id.et_et_code, store.lastCode("13700090105"));
        edit.findViewById(R.id.tv_edit_tel).performClick();
        assertTrue(phone.waitFor(() -> phone.top() == details && MainActivityTest.shows(details, "13700090105"), 5000));
        // The store now finds the same user by the new number, and its id is what the login must
        // save.
        String id = store.findUserByPhone("13700090105").id;
        assertTrue(logsIn(phone, "13700090105", "pwd", id));
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() throws Exception {
        Phone phone = new Phone();
        Activity details = details(phone, store, "13700090106");
        String id = UserInfoUtils.getUserInfo(phone.context(), "user_id");
        Activity edit = open(phone, details, R.id.ll_pd_edit_pwd, EditPswActivity.class);
        type(edit, R.id.et_ep_old_psw, "wrong");
        type(edit, R.id.et_ep_new_psw, "new789");
        type(edit, R.id.et_ep_sure_psw, "new789");
        edit.findViewById(R.id.tv_ep_sure).performClick();
        // A wrong old password is refused while the form stays open, so the right one is typed
        // into the same form.
        assertTrue(phone.waitFor(() -> edit.getString(R.string.old_psw_error).equals(Phone.lastToast()), 3000));
        type(edit, R.id.et_ep_old_psw, "pwd");
        edit.findViewById(R.id.tv_ep_sure).performClick();
        assertTrue(phone.waitFor(edit::isFinishing, 3000));

        // The old password no longer logs in and the login shows psw_error; the new one logs in as
        // the same user id.
        assertFalse(logsIn(phone, "13700090106", "pwd", id));
        assertEquals(edit.getString(R.string.psw_error), Phone.lastToast());
        assertTrue(logsIn(phone, "13700090106", "new789", id));
    }
}
