/*
 * Tests the main screen as a user of the stub server. The static main helper seeds a user, saves
 * the user and city ids on the phone and starts the screen. The shows helper matches visible text.
 * Cases cover home listing only the chosen city's items and reloading after a city is picked from
 * the city list, the Mine tab's profile, and the version dialog downloading and opening an apk.
 * They also cover closing by broadcast or by two back presses, and clearing the image cache.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.imp.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.AppRunner;
import host.Phone;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 8-10, 48, 76, 78: the main screen, home, the Mine tab, the version check and the cache. */
@RunWith(AppRunner.class)
public class MainActivityTest {
    private final Store store = StubServer.start().store();

    /** A user of the server, logged in on this phone in a city, on the main screen. */
    static Activity main(Phone phone, Store store, String tel, String cityId) {
        // The name ends with the last four of the 11 phone digits. For example, 13700060002 gives
        // 用户0002, which the Mine tab test looks for.
        String id = store.addUser(tel, MD5.getMD5(MD5.getMD5("pwd")), "用户" + tel.substring(7), cityId);
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", id);
        // Both ids are saved before the screen starts, so its first load already uses this city.
        UserInfoUtils.saveUserInfo(phone.context(), "city_id", cityId);
        return phone.start(MainActivity.class);
    }

    static boolean shows(Activity screen, String text) {
        return Phone.visibleText(screen).contains(text);
    }

    @Test
    public void homeShowsTheCitysItemsAndTheCityLabelReloadsIt() throws Exception {
        Phone phone = new Phone();
        // Items of city 16 are expected on home, and the city 17 item only after its city is
        // picked.
        store.addGoods("1", "16", "101", "济南甜瓜", "3.00");
        store.addCrowd("1", "16", "301", "济南耳机众筹", "99.00", "50");
        store.addGoods("1", "17", "101", "沈阳大米", "4.00");
        Activity main = main(phone, store, "13700060001", "16");
        assertTrue(phone.waitFor(() -> shows(main, "济南甜瓜") && shows(main, "济南耳机众筹"), 5000));

        pickCity(phone, main, "沈阳");
        // Waiting for main to be on top again confirms that the city list closed, and the new
        // city's item confirms that home reloaded.
        assertTrue(phone.waitFor(() -> phone.top() == main && shows(main, "沈阳大米"), 5000));
        assertFalse(shows(main, "济南甜瓜"));
        assertFalse(shows(main, "济南耳机众筹"));

        pickCity(phone, main, "济南"); // its crowdfunding section shows again
        assertTrue(phone.waitFor(() -> phone.top() == main && shows(main, "济南耳机众筹"), 5000));
    }

    /** Taps home's city label and picks the city on the list. */
    private static void pickCity(Phone phone, Activity main, String city) throws Exception {
        main.findViewById(R.id.tv_main_top_back).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof CityListActivity, 3000));
        ListView list = phone.top().findViewById(R.id.lv_country_all_list);
        // Waits for more than one row, so the loop below runs over the loaded cities.
        assertTrue(phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows that are not Indexable are skipped, and only the first row whose index name
            // equals the wanted city is clicked. If none matches, nothing is clicked and the
            // caller's wait fails.
            if (row instanceof Indexable && city.equals(((Indexable) row).getIndexName())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
    }

    @Test
    public void theMineTabShowsTheServersProfile() throws Exception {
        Phone phone = new Phone();
        Activity main = main(phone, store, "13700060002", "16");
        main.findViewById(R.id.rb_main_user).performClick();
        assertTrue(phone.waitFor(() -> shows(main, "用户0002"), 5000));
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        Store.Version newer = new Store.Version();
        newer.version_num = "2";
        newer.version_name = "2.0";
        newer.update_content = "修复问题";
        newer.apk = "shopunion.apk";
        // A version number higher than the app's own is expected to trigger the update dialog. It
        // is removed in finally, so it does not stay in the store even when an assertion fails.
        store.versions.add(newer);
        try {
            Phone phone = new Phone();
            main(phone, store, "13700060003", "16");
            assertTrue(phone.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            // The dialog's confirm button starts the apk download.
            Phone.find(phone.top(), "tv_update_sure").performClick();
            File apk = new File(ConstantParam.BASE_CACHR_DIR + "shopunion.apk");
            // The outside intent appearing marks the point where the app handed the downloaded
            // file on. The file must then be non-empty and the intent a view action.
            assertTrue(phone.waitFor(() -> phone.outside != null, 5000));
            assertTrue(apk.length() > 0);
            assertEquals(Intent.ACTION_VIEW, phone.outside.getAction());
        } finally {
            store.versions.remove(newer);
        }
    }

    @Test
    public void theExitBroadcastAndBackTwiceCloseTheMainScreen() throws Exception {
        Phone phone = new Phone();
        Activity main = main(phone, store, "13700060004", "16");
        // The "exit" action alone must finish the screen.
        main.sendBroadcast(new Intent("exit"));
        assertTrue(phone.waitFor(main::isFinishing, 3000));

        Activity again = phone.start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and keeps the screen. A second press then
        // finishes it.
        again.dispatchKeyEvent(back);
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.eixt_soft), Phone.lastToast());
        again.dispatchKeyEvent(back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
        Phone phone = new Phone();
        Activity main = main(phone, store, "13700060005", "16");
        File picture = new File(ConstantParam.IMAGE_SAVE_CACHE, "cached.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes 4 KB, so the folder holds a real file for the clear to remove.
            out.write(new byte[4096]);
        }
        main.findViewById(R.id.rb_main_user).performClick();
        // The Mine tab gets 500 ms to show before its clear row is tapped.
        phone.pass(500);
        main.findViewById(R.id.ll_mine_clear).performClick();
        String cleared = main.getString(R.string.clear_success);
        assertTrue(phone.waitFor(() -> cleared.equals(Phone.lastToast()), 5000));
        assertFalse(picture.exists());
        // The size label still exists after the clear.
        assertNotNull(main.findViewById(R.id.tv_mine_size));
    }
}
