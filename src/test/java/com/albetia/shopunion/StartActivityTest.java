/*
 * Starts the welcome screen on a fresh Phone and checks where it routes. With nothing saved it
 * opens CityListActivity, and with a saved city_id but no login it opens LoginActivity. Both
 * targets must receive is_first=true. The first run must also store device_token as the MD5 of
 * Phone.DEVICE_ID.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;

/** Job 1: the welcome screen routes by the saved city and login. */
@RunWith(AppRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunOpensTheCityList() throws Exception {
        Phone phone = new Phone();
        phone.start(StartActivity.class);
        assertTrue(phone.waitFor(() -> phone.top() instanceof CityListActivity, 3000));
        assertTrue(phone.top().getIntent().getBooleanExtra("is_first", false));
        assertEquals(MD5.getMD5(Phone.DEVICE_ID), UserInfoUtils.getUserInfo(phone.context(), "device_token"));
    }

    @Test
    public void savedCityWithoutLoginOpensLogin() throws Exception {
        Phone phone = new Phone();
        // Saved before the start so the welcome screen already sees a city.
        UserInfoUtils.saveUserInfo(phone.context(), "city_id", "1");
        phone.start(StartActivity.class);
        assertTrue(phone.waitFor(() -> phone.top() instanceof LoginActivity, 3000));
        assertTrue(phone.top().getIntent().getBooleanExtra("is_first", false));
    }
}
