package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import host.AppRunner;
import host.Phone;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 11-15: the list tabs, their filter popups and the search. */
@RunWith(AppRunner.class)
public class MainListsTest {
    private final Store store = StubServer.start().store();

    private static boolean shows(Activity screen, String text) {
        return MainActivityTest.shows(screen, text);
    }

    /** Taps a row of the popup's list, as a finger on it would. */
    private static void pick(Activity screen, String list, int position) {
        ListView lv = (ListView) Phone.find(screen, list);
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void aClassFilterNarrowsTheCrowdfundingListAndAllRestoresIt() throws Exception {
        Phone phone = new Phone();
        store.addCrowd("1", "15", "301", "青岛手机众筹", "10.00", "10");
        store.addCrowd("1", "15", "702", "青岛小说众筹", "20.00", "10");
        Activity main = MainActivityTest.main(phone, store, "13700060101", "15");
        main.findViewById(R.id.rb_main_crowdfunding).performClick();
        assertTrue(phone.waitFor(() -> shows(main, "青岛手机众筹") && shows(main, "青岛小说众筹"), 5000));

        Phone.find(main, "ll_filter_class").performClick();
        pick(main, "lv_left", 3); // 数码, then its child 手机
        pick(main, "lv_right", 1);
        assertTrue(phone.waitFor(() -> !shows(main, "青岛小说众筹") && shows(main, "青岛手机众筹"), 5000));

        Phone.find(main, "ll_filter_class").performClick();
        pick(main, "lv_left", 0); // 全部
        assertTrue(phone.waitFor(() -> shows(main, "青岛手机众筹") && shows(main, "青岛小说众筹"), 5000));
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp") // a small phone: the class list scrolls
    public void theClassPickedInTheScrolledClassListIsTheOneMarked() throws Exception {
        Phone phone = new Phone();
        store.addCrowd("1", "15", "701", "青岛教材众筹", "15.00", "10");
        Activity main = MainActivityTest.main(phone, store, "13700060104", "15");
        main.findViewById(R.id.rb_main_crowdfunding).performClick();
        assertTrue(phone.waitFor(() -> shows(main, "青岛教材众筹"), 5000));
        Phone.find(main, "ll_filter_class").performClick();
        assertTrue(phone.waitFor(() -> ((ListView) Phone.find(main, "lv_left")).getChildCount() > 0, 3000));
        ListView left = (ListView) Phone.find(main, "lv_left");
        left.scrollListBy(left.getHeight()); // a finger scrolls the classes up to the last one
        phone.pass(200);
        int first = left.getFirstVisiblePosition();
        assertTrue(first > 0);
        pick(main, "lv_left", 7); // 图书, which has children
        int marked = main.getResources().getColor(R.color.layout_bg);
        for (int i = 0; i < left.getChildCount(); i++) {
            int color = ((ColorDrawable) left.getChildAt(i).findViewById(R.id.ll_class).getBackground()).getColor();
            assertEquals("row " + (first + i), first + i == 7, color == marked);
        }
    }

    @Test
    public void aKeyWordSearchFindsOneGoodsItem() throws Exception {
        Phone phone = new Phone();
        store.addGoods("1", "15", "101", "青岛樱桃", "30.00");
        store.addGoods("1", "15", "101", "青岛海带", "8.00");
        MainActivityTest.main(phone, store, "13700060102", "15");
        Activity search = phone.start(new Intent(phone.context(), SearchListActivity.class).putExtra("mark", 2));
        ((android.widget.EditText) search.findViewById(R.id.et_main_top_search)).setText("樱桃");
        search.findViewById(R.id.tv_main_top_search).performClick();
        assertTrue(phone.waitFor(() -> shows(search, "青岛樱桃"), 5000));
        assertFalse(shows(search, "青岛海带"));
    }

    @Test
    public void anEmptySameCityListShowsTheNoDataState() throws Exception {
        Phone phone = new Phone();
        Activity main = MainActivityTest.main(phone, store, "13700060103", "14");
        main.findViewById(R.id.rb_main_local).performClick();
        String noData = main.getString(R.string.no_data);
        assertTrue(phone.waitFor(() -> shows(main, noData), 5000));
    }
}
