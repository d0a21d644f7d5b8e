/*
 * Runs the address book screens under Robolectric against a stub server whose in-memory store the
 * tests seed and then inspect. Each test makes a fresh user, adds addresses straight into the
 * store, starts AddressListActivity and drives it by clicks and text entry, waiting with
 * Phone.waitFor for each screen change or server round trip. Results are checked both on screen,
 * through MainActivityTest.shows, and in the store's address records.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.shopunion.model.AddressModel;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import stubserver.Addresses;
import stubserver.Items;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 54 and 55: the address book, its tabs, pick mode and swipe delete; adding and editing an address. */
@RunWith(AppRunner.class)
public class AddressBookTest {
    /**
     * Each test uses a different phone number and looks records up by its own user id, so the
     * tests' addresses stay apart in the store.
     */
    private final Store store = StubServer.start().store();

    /** A new user logged in on this phone; returns the user id. */
    private String user(Phone phone, String tel) {
        // The password is MD5 applied twice to "pwd", and the nickname ends with the digits from
        // index 7, "0201" for 13700090201.
        String id = store.addUser(tel, MD5.getMD5(MD5.getMD5("pwd")), "用户" + tel.substring(7), "1");
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", id);
        return id;
    }

    /** The list of the tab on show, once it has loaded rows (the refresh header is row 0). */
    private static ListView rows(Phone phone, Activity book, int count) throws Exception {
        // Row 0 is the refresh header, so count data rows need count + 1; the wait also requires
        // the book itself to be on top and fails the test after five seconds.
        assertTrue(phone.waitFor(() -> phone.top() == book && Phone.find(book, "rlv_plastic_post") != null
                && ((ListView) Phone.find(book, "rlv_plastic_post")).getCount() >= count + 1, 5000));
        return (ListView) Phone.find(book, "rlv_plastic_post");
    }

    /**
     * First store address with both that user id and that contact name, or null when none matches.
     */
    private static Addresses.Address find(Store store, String userId, String contact) {
        for (Addresses.Address a : store.addresses) {
            if (a.user_id.equals(userId) && a.contact.equals(contact)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void anAddressTakesItsPlaceFromThePlaceSearchAndBecomesTheDefault() throws Exception {
        Phone phone = new Phone();
        String id = user(phone, "13700090201");
        Addresses.Address old = Addresses.add(store, id, "1", "老地址", "北京市海淀区", true);
        Activity book = phone.start(AddressListActivity.class);
        rows(phone, book, 1);
        book.findViewById(R.id.ll_base_top_more).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddAddressActivity, 3000));
        Activity add = phone.top();
        add.findViewById(R.id.tv_add_add).performClick();
        // Saving before a place is chosen is refused with the select_address toast.
        assertEquals(add.getString(R.string.select_address), Phone.lastToast());

        add.findViewById(R.id.rl_add_map).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MapActivity, 3000));
        Activity map = phone.top();
        map.findViewById(R.id.tv_map_address).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof SelectPosiActivity, 3000));
        EditText search = phone.top().findViewById(R.id.et_position_search);
        search.setText("三里屯");
        assertTrue(phone.waitFor(() -> MainActivityTest.shows(phone.top(), "北京市朝阳区三里屯路"), 3000));
        search.setText("没有这个地方"); // found nothing: the rows found before go
        assertTrue(phone.waitFor(() -> !MainActivityTest.shows(phone.top(), "北京市朝阳区三里屯路"), 3000));
        search.setText("三里屯");
        assertTrue(phone.waitFor(() -> MainActivityTest.shows(phone.top(), "北京市朝阳区三里屯路"), 3000));
        ListView places = phone.top().findViewById(R.id.lv_position);
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Picking a place closes the search and returns to the same map activity, which then shows
        // the place.
        assertTrue(phone.waitFor(() -> phone.top() == map && MainActivityTest.shows(map, "北京市朝阳区三里屯路"), 3000));
        ((EditText) map.findViewById(R.id.et_map_address)).setText("3号楼");
        map.findViewById(R.id.tv_base_top_more).performClick();
        assertTrue(phone.waitFor(() -> phone.top() == add, 3000));
        ((EditText) add.findViewById(R.id.et_add_name)).setText("新收货人");
        ((EditText) add.findViewById(R.id.et_add_phone)).setText("13700090202");
        add.findViewById(R.id.tv_add_add).performClick();
        // Back on the book with at least two address rows, the old one and the new one.
        rows(phone, book, 2);
        assertTrue(MainActivityTest.shows(book, "北京市朝阳区三里屯路3号楼"));
        Addresses.Address added = find(store, id, "新收货人");
        // The new address takes the default from the old one, and its latitude is the one the stub
        // gives for the picked place.
        assertEquals("1", added.is_default);
        assertEquals("0", old.is_default);
        assertEquals("39.938", added.latitude);
    }

    @Test
    public void aRowBecomesTheDefaultIsEditedAndIsDeletedBySwipe() throws Exception {
        Phone phone = new Phone();
        String id = user(phone, "13700090203");
        Addresses.Address first = Addresses.add(store, id, "1", "甲", "北京市朝阳区", true);
        Addresses.Address second = Addresses.add(store, id, "1", "乙", "北京市西城区", false);
        Addresses.add(store, id, "0", "发货人丙", "北京市丰台区", true);
        Activity book = phone.start(AddressListActivity.class);
        // getChildAt(1) below is the first data row, 乙, because row 0 is the header.
        ListView list = rows(phone, book, 2); // newest first: 乙, 甲
        list.getChildAt(1).findViewById(R.id.img_isra_default).performClick();
        // Tapping the default icon on 乙 moves the default from 甲 to 乙 in the store.
        assertTrue(phone.waitFor(() -> "1".equals(second.is_default) && "0".equals(first.is_default), 3000));

        // Tapping the row body instead opens the address for editing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(phone.waitFor(() -> phone.top() instanceof AddAddressActivity, 3000));
        ((EditText) phone.top().findViewById(R.id.et_add_detail)).setText("二号楼");
        phone.top().findViewById(R.id.tv_add_add).performClick();
        // The row text joins the area and the edited detail.
        assertTrue(phone.waitFor(() -> phone.top() == book && MainActivityTest.shows(book, "北京市西城区二号楼"), 5000));

        // Swiping row 1 reveals its delete text, and the confirm dialog must be accepted before
        // the address leaves the store and the list.
        Phone.swipe(list, 1);
        Phone.findText(book, book.getString(R.string.del)).performClick();
        Phone.find(book, "tv_dialog_sure").performClick();
        assertTrue(phone.waitFor(() -> !store.addresses.contains(second), 3000));
        assertTrue(phone.waitFor(() -> !MainActivityTest.shows(book, "乙"), 3000));
        assertTrue(MainActivityTest.shows(book, "甲"));
    }

    @Test
    public void pickModeHandsBackTheRowWithTheItemsFreight() throws Exception {
        Phone phone = new Phone();
        String id = user(phone, "13700090204");
        Items.Goods goods = store.addGoods("1", "1", "101", "九号的运费商品", "10.00");
        goods.logistics_fees = "8.50";
        Addresses.add(store, id, "1", "丁", "北京市通州区", true);
        Activity book = phone.start(new Intent(phone.context(), AddressListActivity.class)
                .putExtra("index", 0).putExtra("key_id", goods.goods_id).putExtra("mark", "1"));
        ListView list = rows(phone, book, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The tap finishes the book at once; the returned AddressModel carries the contact and the
        // goods' logistics_fees set above.
        assertTrue(book.isFinishing());
        AddressModel picked = (AddressModel) shadowOf(book).getResultIntent()
                .getSerializableExtra("model");
        assertEquals("丁", picked.getContact());
        assertEquals("8.50", picked.getLogistics_fees());
    }
}
