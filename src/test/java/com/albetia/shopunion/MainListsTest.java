package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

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
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    /** The finger moves the list to its end and lets go, as many times as given, before the page comes. */
    static void stopAtTheEnd(Phone phone, ListView list, int times) throws Exception {
        list.setSelection(list.getCount() - 1);
        phone.pass(300);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < times; i++) {
            listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static boolean toast(Activity screen, int text) {
        return screen.getString(text).equals(Phone.lastToast());
    }

    @Test
    public void aFailedPageComesAtTheNextStopAnEmptyOneEndsTheListAndAFilterStartsAgain() throws Exception {
        Phone phone = new Phone();
        for (int i = 0; i < 60; i++) {
            store.addGoods("1", "13", "101", "长沙分页" + i, "1.00");
        }
        StubServer server = StubServer.start();
        try {
            Activity main = MainActivityTest.main(phone, store, "13700060104", "13");
            main.findViewById(R.id.rb_main_goods).performClick();
            assertTrue(phone.waitFor(() -> shows(main, "长沙分页59"), 5000));
            ListView list = (ListView) Phone.find(main, "lv_main_base");
            assertEquals(30, rows(list));
            server.down = true;
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> toast(main, R.string.net_error), 5000));
            server.down = false;
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> rows(list) == 60, 5000));
            stopAtTheEnd(phone, list, 1);
            assertTrue(phone.waitFor(() -> toast(main, R.string.no_more_data), 5000));
            assertEquals(0, list.getFooterViewsCount());

            Phone.find(main, "ll_filter_order").performClick();
            pick(main, "lv_left", 2);
            assertTrue(phone.waitFor(() -> list.isShown() && rows(list) == 30, 5000));
        } finally {
            server.down = false;
        }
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
