/*
 * Drives RegistActivity's three registration screens against the shared StubServer store, which
 * every test reaches through StubServer.start().store(). The full run types a phone number and
 * name, requests a code, reads that code back from the store and types it, then sets a password.
 * It then checks that the saved user_id equals the server's id, and that logging in with the same
 * number and password saves that id again. The other two tests open step two or three directly
 * through the "type" extra, and each test uses its own phone number so that users in the store
 * never collide.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import stubserver.StubServer;

/** Job 4: registering in three steps with the server's code. */
@RunWith(AppRunner.class)
public class RegistActivityTest {

    /**
     * Sets the field's text directly; the cast throws ClassCastException if the id is not an
     * EditText on that screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Skips the first screen by giving step two the "type" 2, "phone" and "name" extras directly.
     */
    private static Activity secondStep(Phone phone, String tel) {
        return phone.start(new Intent(phone.context(), RegistActivity.class)
                .putExtra("type", 2).putExtra("phone", tel).putExtra("name", "新用户"));
    }

    @Test
    public void aNewUserRegistersWithTheServersCodeAndCanLogIn() throws Exception {
        Phone phone = new Phone();
        Activity step1 = phone.start(RegistActivity.class);
        type(step1, R.id.et_regist_phone, "13700000001");
        type(step1, R.id.et_regist_name, "新用户");
        step1.findViewById(R.id.tv_regist_agree).performClick();
        step1.findViewById(R.id.tv_regist_send).performClick();
        // Compares by identity, so this passes once any other activity is on top; assertTrue fails
        // if waitFor returns false within 3000 ms.
        assertTrue(phone.waitFor(() -> phone.top() != step1, 3000));

        Activity step2 = phone.top();
        step2.findViewById(R.id.tv_regist_code).performClick();
        // The code is read from the server's store rather than from a message, so the test waits
        // until a code exists for this number.
        assertTrue(phone.waitFor(() -> StubServer.start().store().lastCode("13700000001") != null, 5000));
        // On step two, the code goes into the view that carries the phone field's id.
        type(step2, R.id.et_regist_phone, StubServer.start().store().lastCode("13700000001"));
        step2.findViewById(R.id.tv_regist_send).performClick();
        assertTrue(phone.waitFor(() -> phone.top() != step2, 5000));

        Activity step3 = phone.top();
        type(step3, R.id.et_regist_pwd, "pass123");
        type(step3, R.id.et_regist_again, "pass123");
        step3.findViewById(R.id.tv_regist_send).performClick();
        // Step three finishing is taken as registration done; only then is the saved user_id read.
        assertTrue(phone.waitFor(step3::isFinishing, 5000));
        String id = UserInfoUtils.getUserInfo(phone.context(), "user_id");
        assertEquals(id, StubServer.start().store().findUserByPhone("13700000001").id);

        // Overwrites the saved id, so the final equality only holds if the login stores the id
        // anew.
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", "");
        Activity login = phone.start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13700000001");
        type(login, R.id.et_login_pwd, "pass123");
        login.findViewById(R.id.tv_login_login).performClick();
        assertTrue(phone.waitFor(login::isFinishing, 5000));
        assertEquals(id, UserInfoUtils.getUserInfo(phone.context(), "user_id"));
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() throws Exception {
        Phone phone = new Phone();
        // Registers this number beforehand with a twice-MD5-hashed password, so the code request
        // for it must be refused.
        StubServer.start().store().addUser("13700000002", MD5.getMD5(MD5.getMD5("old")), "老用户", "1");
        Activity step2 = secondStep(phone, "13700000002");
        step2.findViewById(R.id.tv_regist_code).performClick();
        // The expected text comes from resources, so the comparison holds in whatever language the
        // app is built with.
        String expected = step2.getString(R.string.phone_used);
        assertTrue(phone.waitFor(() -> expected.equals(Phone.lastToast()), 5000));
    }

    @Test
    public void differentPasswordsAreNotSent() throws Exception {
        Phone phone = new Phone();
        Activity step3 = phone.start(new Intent(phone.context(), RegistActivity.class)
                .putExtra("type", 3).putExtra("phone", "13700000003").putExtra("name", "新用户"));
        type(step3, R.id.et_regist_pwd, "pass123");
        type(step3, R.id.et_regist_again, "pass124");
        step3.findViewById(R.id.tv_regist_send).performClick();
        // Checked without waiting, so the mismatch must be reported on the tap itself.
        assertEquals(step3.getString(R.string.pwd_different), Phone.lastToast());
        // No server record for this number shows that nothing was sent.
        assertEquals(null, StubServer.start().store().findUserByPhone("13700000003"));
    }
}
