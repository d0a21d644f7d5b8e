/*
 * Tests the forms for publishing goods, crowdfunding and same-city items. Each test fills a form
 * on the simulated phone, walks through the class chooser, map and photo album the form opens,
 * then checks the toast and what the stub server stored. fillGoods builds a complete goods form
 * from the smaller helpers (type, chooseClass, tier, addPhoto). editForm opens the same form in
 * edit mode on goods put straight into the store. Results are read back from the store's goods and
 * same-city lists, and from the rows of the main screen's goods tab.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.shopunion.imp.MainDataList;
import com.albetia.shopunion.model.GoodsDetailModel;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.shopunion.model.PriceModel;
import com.albetia.shopunion.utils.MD5;
import com.albetia.shopunion.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AppRunner;
import host.Phone;
import stubserver.Items;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 29-35: publishing and editing goods, crowdfunding and same-city items, with class, place, times and photos. */
@RunWith(AppRunner.class)
public class PublishTest {
    /**
     * The city of every test user; stored goods are expected to carry it as city_id.
     */
    private static final String CITY = "18";
    /**
     * A picture the stub server also serves; used as the album answer and as the bytes of the old
     * photo in editForm.
     */
    private static final File PICTURE = new File("stubs/server/web/files/item_goods.png");
    private final Store store = StubServer.start().store();

    private String logIn(Phone phone, String tel) {
        // The password is MD5 applied twice to "pw", and the name takes the last three digits of
        // the number.
        String id = store.addUser(tel, MD5.getMD5(MD5.getMD5("pw")), "发布者" + tel.substring(8), CITY);
        UserInfoUtils.saveUserInfo(phone.context(), "user_id", id);
        // The city id is saved beside the user id, and the goods test expects stored goods to
        // carry it.
        UserInfoUtils.saveUserInfo(phone.context(), "city_id", CITY);
        return id;
    }

    private static void type(Activity screen, String id, String text) {
        ((TextView) Phone.find(screen, id)).setText(text);
    }

    private static void waitTop(Phone phone, Class<?> screen) throws Exception {
        // The screen's class name is the failure message, so a timeout shows which screen never
        // came up.
        assertTrue(screen.getSimpleName(), phone.waitFor(() -> screen.isInstance(phone.top()), 10000));
    }

    private static void waitToast(Phone phone, Activity screen, int text) throws Exception {
        assertTrue(screen.getString(text), phone.waitFor(() -> screen.getString(text).equals(Phone.lastToast()), 10000));
    }

    /** Taps a row of the list with this id on the top screen once it is there. */
    private static void item(Phone phone, String id, int position) throws Exception {
        // Waits until the list is found and holds more than position rows, so a list still loading
        // is not tapped.
        assertTrue(phone.waitFor(() -> Phone.find(phone.top(), id) != null
                && ((AdapterView<?>) Phone.find(phone.top(), id)).getCount() > position, 10000));
        AdapterView<?> list = (AdapterView<?>) Phone.find(phone.top(), id);
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one: position 2 with row 0 on top is child 2, with row 1 on top it is child 1.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The class field opens the two-level chooser; the first parent (食品), then its second child (零食, 102). */
    private static void chooseClass(Phone phone, String field) throws Exception {
        Activity form = phone.top();
        Phone.find(form, field).performClick();
        waitTop(phone, FirstClazzListAcivity.class);
        item(phone, "listview", 1);
        waitTop(phone, SecondClazzListAcivity.class);
        Activity second = phone.top();
        item(phone, "listview", 2);
        // The result intent is read from the second chooser screen before the form comes back, and
        // it must carry class id "102".
        assertEquals("102", shadowOf(second).getResultIntent().getStringExtra("id"));
        // Waiting for the form's own class shows that both chooser screens have closed.
        waitTop(phone, form.getClass());
    }

    /** The photo list's add cell, the album, and the gallery's answer: this picture. */
    private static void addPhoto(Phone phone, File picture) throws Exception {
        Activity form = phone.top();
        AdapterView<?> photos = (AdapterView<?>) Phone.find(form, "lv_publish");
        // The add cell is the adapter's last position.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        Phone.find(form, "tv_dialog_album").performClick();
        // The picture is handed over only once phone.outside is set by the album tap.
        assertTrue(phone.waitFor(() -> phone.outside != null, 5000));
        phone.answerPhoto(picture);
    }

    /** A tier row of the goods form (row 1 is there, "add" makes the next). */
    private static void tier(Activity form, int row, String count, String price) {
        // Rows are found by index among the children of ll_add_price; each row holds a count field
        // and a price field.
        View line = ((ViewGroup) Phone.find(form, "ll_add_price")).getChildAt(row);
        ((TextView) line.findViewById(R.id.et_pg_num)).setText(count);
        ((TextView) line.findViewById(R.id.et_add_peice)).setText(price);
    }

    /** Fills the goods form with a valid item: class, tier 10 at 18, a place tapped on the map near 鼓浪屿, a photo. */
    private static Activity fillGoods(Phone phone, String name) throws Exception {
        Activity form = phone.start(PublishGoodsActivity.class);
        type(form, "et_public_goods_name", name);
        chooseClass(phone, "tv_pg_class");
        type(form, "et_pg_have_num", "100");
        type(form, "et_pg_start_ptice", "20");
        tier(form, 1, "10", "18");
        type(form, "et_pg_peisong", "5");
        type(form, "et_pg_pay_percent", "0.3");
        // The location property is set only for the map visit and removed in finally, so a failed
        // wait cannot leave it for later tests; while it is set, the map starts at 厦门市思明区.
        System.setProperty("baidu.location", "24.46,118.08,厦门市,厦门市思明区");
        try {
            Phone.find(form, "tv_pg_choose_location").performClick();
            waitTop(phone, MapActivity.class);
            Activity map = phone.top();
            assertTrue(phone.waitFor(() -> "厦门市思明区".equals(((TextView) Phone.find(map, "tv_map_address")).getText().toString()), 10000));
            // Tapping near 24.448, 118.074 turns the address into 鼓浪屿; the goods test later checks
            // the stored latitude against 24.448.
            Phone.tapMap(map, 24.4480, 118.0740);
            assertTrue(phone.waitFor(() -> "厦门市思明区鼓浪屿".equals(((TextView) Phone.find(map, "tv_map_address")).getText().toString()), 10000));
            // The top bar's more button takes the chosen place back to the form.
            Phone.find(map, "tv_base_top_more").performClick();
        } finally {
            System.clearProperty("baidu.location");
        }
        waitTop(phone, PublishGoodsActivity.class);
        addPhoto(phone, PICTURE);
        type(form, "et_public_goods_detail", "白瓷");
        type(form, "et_public_goods_other", "包邮");
        return form;
    }

    private static Items.Goods goods(Store store, String name) {
        // First goods in the store with exactly this name, or null.
        return store.goods.stream().filter(g -> g.goods_name.equals(name)).findFirst().orElse(null);
    }

    /** The row of the goods list tab with this title. */
    private static MainDataList goodsRow(Phone phone, String name) throws Exception {
        phone.start(MainActivity.class);
        Phone.find(phone.top(), "rb_main_goods").performClick();
        List<MainDataList> rows = new ArrayList<>();
        // Polls the goods tab's adapter until a MainDataList row has this title; the match goes
        // into a list because the lambda cannot assign a local variable.
        assertTrue(phone.waitFor(() -> {
            AdapterView<?> list = (AdapterView<?>) Phone.find(phone.top(), "lv_main_base");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof MainDataList && name.equals(((MainDataList) list.getAdapter().getItem(i)).getTitle())) {
                    rows.add((MainDataList) list.getAdapter().getItem(i));
                    return true;
                }
            }
            return false;
        }, 10000));
        return rows.get(0);
    }

    @Test
    public void goodsWithClassPlacePhotoAndTierShowInTheGoodsList() throws Exception {
        Phone phone = new Phone();
        String uid = logIn(phone, "13700070001");
        Activity form = fillGoods(phone, "七号白瓷杯");
        Phone.find(form, "tv_publih_sure").performClick();
        waitToast(phone, form, R.string.publish_su);

        Items.Goods g = goods(store, "七号白瓷杯");
        assertEquals(uid, g.user_id);
        assertEquals(CITY, g.city_id);
        assertEquals("102", g.class_id);
        assertEquals("厦门市思明区鼓浪屿", g.send_address);
        // The latitude need only be within 0.002 of the tapped 24.448.
        assertEquals(24.448, Double.parseDouble(g.latitude), 0.002);
        assertEquals("10", g.price_list.get(0).limit_buy_num);
        assertEquals(18.0, Double.parseDouble(g.price_list.get(0).goods_new_price), 0.001);
        String thumb = goodsRow(phone, "七号白瓷杯").getThumbImage();
        assertTrue(thumb, thumb.startsWith("http://shop.example/files/"));
        // The thumbnail URL is fetched from the stub server, so the stored photo must actually be
        // served, not just named.
        assertTrue(new URL(thumb).openStream().readAllBytes().length > 0);
    }

    @Test
    public void aTierPriceThatRisesWithTheCountIsRefused() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700070002");
        Activity form = phone.start(PublishGoodsActivity.class);
        type(form, "et_public_goods_name", "七号涨价碗");
        chooseClass(phone, "tv_pg_class");
        type(form, "et_pg_have_num", "100");
        type(form, "et_pg_start_ptice", "20");
        // Tier prices must not rise with the count: 5 at 18 and then 10 at 19 does rise, and the
        // refusal names the counts 10 and 5.
        tier(form, 1, "5", "18");
        Phone.find(form, "tv_pg_add_price").performClick();
        tier(form, 2, "10", "19");
        Phone.find(form, "tv_publih_sure").performClick();
        assertEquals(form.getString(R.string.price_hint, 10, 5), Phone.lastToast());
    }

    @Test
    public void theSameGoodsNameTwiceFromOneUserIsRefused() throws Exception {
        Phone phone = new Phone();
        String uid = logIn(phone, "13700070003");
        // The same user already has goods of this name in the store before the form is filled.
        store.addGoods(uid, CITY, "102", "七号青瓷盘", "9");
        Activity form = fillGoods(phone, "七号青瓷盘");
        Phone.find(form, "tv_publih_sure").performClick();
        waitToast(phone, form, R.string.have_goods);
        // The store still holds only the earlier goods of this name.
        assertEquals(1, store.goods.stream().filter(g -> g.goods_name.equals("七号青瓷盘")).count());
    }

    @Test
    public void aChosenClassOutlivesTheFormBeingMadeAgain() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700070007");
        phone.start(PublishGoodsActivity.class);
        type(phone.top(), "et_public_goods_name", "七号转屏碗");
        chooseClass(phone, "tv_pg_class");
        // rotate builds the form anew; the expected toast is about the stock count, which was
        // never typed, not about the class chosen before turning.
        Activity turned = phone.rotate();
        Phone.find(turned, "tv_publih_sure").performClick();
        assertEquals(turned.getString(R.string.hint_have_num), Phone.lastToast());
    }

    /** The goods edit form for seller uid's goods at 30 with a tier 3 at 25, as its detail page's edit button opens it; with its photo when asked. */
    private Activity editForm(Phone phone, String uid, String name, boolean photo) throws Exception {
        // The store's goods are what the server holds; the model below is what the detail screen
        // would hand the form, with stock 10, freight 0 and rate 1.
        Items.Goods g = store.addGoods(uid, CITY, "102", name, "30");
        g.latitude = "24.46";
        g.longitude = "118.088";
        g.send_address = "厦门市思明区中山路";
        g.goods_detail = "紫砂";
        g.discount = "九折";
        Items.Tier t = new Items.Tier();
        t.limit_buy_num = "3";
        t.goods_new_price = "25";
        g.price_list.add(t);
        // the model the goods detail screen hands its edit button
        GoodsDetailModel model = new GoodsDetailModel();
        model.setGoods_id(g.goods_id);
        model.setGoods_name(g.goods_name);
        model.setClass_id(g.class_id);
        model.setClass_name("零食");
        model.setIs_new("1");
        model.setIs_shelves("1");
        model.setStock_num("10");
        model.setGoods_price("30");
        model.setLogistics_fees("0");
        model.setAdvance_rate("1");
        model.setLatitude(g.latitude);
        model.setLongitude(g.longitude);
        model.setSend_address(g.send_address);
        model.setAddress_detail("");
        model.setGoods_detail(g.goods_detail);
        model.setDiscount(g.discount);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        if (photo) {
            // The photo is put in the store, and the model's photo carries the id the store
            // returns, so deleting that photo reaches the stored one.
            String old = store.addPhoto("goods", g.goods_id, "old.png", Files.readAllBytes(PICTURE.toPath()));
            photos.add(new PhotoModel("u", "u", "http://shop.example/files/item_goods.png", old));
        }
        model.setPhoto_list(photos);
        ArrayList<PriceModel> prices = new ArrayList<>();
        prices.add(new PriceModel("3", "25", "1"));
        model.setPrice_list(prices);
        return phone.start(new Intent(phone.context(), PublishGoodsActivity.class)
                .putExtra("is_edit", true).putExtra("model", model));
    }

    @Test
    public void editingGoodsUploadsAndRemovesAPhotoAtOnce() throws Exception {
        Phone phone = new Phone();
        Activity form = editForm(phone, logIn(phone, "13700070004"), "七号旧茶壶", true);
        Items.Goods g = goods(store, "七号旧茶壶");
        addPhoto(phone, PICTURE);
        waitToast(phone, form, R.string.add_img_su);
        AdapterView<?> list = (AdapterView<?>) Phone.find(form, "lv_publish");
        assertTrue(phone.waitFor(() -> list.getChildCount() > 1, 5000));
        // Child 0 is the newly added photo and child 1 the old one, so deleting child 1 removes
        // the photo from editForm.
        list.getChildAt(1).findViewById(R.id.tv_del).performClick(); // the old photo, behind the new one
        waitToast(phone, form, R.string.del_su);
        // Deleting the only photo left is refused with del_fa.
        list.getChildAt(0).findViewById(R.id.tv_del).performClick(); // the last one stays
        waitToast(phone, form, R.string.del_fa);
        type(form, "et_pg_have_num", "80");
        Phone.find(form, "tv_publih_sure").performClick();
        waitToast(phone, form, R.string.edit_su);

        // Only the stock changed; the stored goods keep their tier at 3.
        assertEquals("80", g.stock_num);
        assertEquals("3", g.price_list.get(0).limit_buy_num);
        String thumb = goodsRow(phone, "七号旧茶壶").getThumbImage();
        assertTrue(thumb, thumb.endsWith(".jpg")); // the app's upload (a JPEG), not the old PNG
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on the phone
    public void goodsWithoutPhotosOpenForEditAndAPictureThatCannotBeReadKeepsThePhotos() throws Exception {
        Phone phone = new Phone();
        String uid = logIn(phone, "13700070008");
        Activity bare = editForm(phone, uid, "七号无图壶", false);
        // Goods without photos still open for editing, with the list holding only the add cell.
        assertEquals(1, ((AdapterView<?>) Phone.find(bare, "lv_publish")).getAdapter().getCount()); // the add cell
        Activity form = editForm(phone, uid, "七号有图壶", true);
        // A .jpg file holding plain text, which the native graphics mode cannot decode as a
        // picture.
        File damaged = File.createTempFile("damaged", ".jpg");
        Files.writeString(damaged.toPath(), "no picture");
        addPhoto(phone, damaged);
        // The pause lets the compression attempt fail before the toast is read; the list keeps
        // both of its cells.
        phone.pass(2000);
        assertEquals(form.getString(R.string.commpress_img_error), Phone.lastToast());
        assertEquals(2, ((AdapterView<?>) Phone.find(form, "lv_publish")).getAdapter().getCount()); // the old photo and the add cell
    }

    @Test
    public void aCrowdfundingProjectEndingBeforeItStartsIsRefused() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700070005");
        Activity form = phone.start(PublishCrowdfundingActivity.class);
        type(form, "et_public_goods_name", "七号众筹茶");
        chooseClass(phone, "tv_pc_class");
        type(form, "et_pc_num", "50");
        type(form, "et_pc_price", "99");
        type(form, "et_pc_min", "1");
        type(form, "et_pc_max", "5");
        type(form, "et_pc_peisong", "0");
        type(form, "et_pc_pay_percent", "0.5");
        Phone.find(form, "tv_pc_choose_location").performClick();
        waitTop(phone, MapActivity.class);
        Phone.find(phone.top(), "tv_base_top_more").performClick();
        waitTop(phone, PublishCrowdfundingActivity.class);
        // Dates in the next year keep both times in the future, so only their order is wrong: the
        // end on 1 February falls before the start on 1 March.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Phone.find(form, "tv_pc_start_time").performClick();
        Phone.pickTime(form, year + "-03-01 09:00");
        // btnSubmit confirms the time picker; the fields then show the time with seconds added.
        Phone.find(form, "btnSubmit").performClick();
        Phone.find(form, "tv_pc_end_time").performClick();
        Phone.pickTime(form, year + "-02-01 09:30");
        Phone.find(form, "btnSubmit").performClick();
        assertEquals(year + "-03-01 09:00:00", ((TextView) Phone.find(form, "tv_pc_start_time")).getText().toString());
        assertEquals(year + "-02-01 09:30:00", ((TextView) Phone.find(form, "tv_pc_end_time")).getText().toString());
        Phone.find(form, "tv_publih_sure").performClick();
        assertEquals(form.getString(R.string.hint_end_later), Phone.lastToast());
    }

    @Test
    public void aSameCityItemOfTypeOtherPublishesWithCountZeroAtASearchedPlace() throws Exception {
        Phone phone = new Phone();
        logIn(phone, "13700070006");
        Activity form = phone.start(PublishSameCityActivity.class);
        type(form, "et_public_goods_name", "七号帮忙搬家");
        Phone.find(form, "rb_is_other").performClick();
        Phone.find(form, "tv_ps_choose_location").performClick();
        waitTop(phone, MapActivity.class);
        Activity map = phone.top();
        // Tapping the address opens the place search; its first result for 中山路 is picked, which
        // brings back the map.
        Phone.find(map, "tv_map_address").performClick();
        waitTop(phone, SelectPosiActivity.class);
        type(phone.top(), "et_position_search", "中山路");
        item(phone, "lv_position", 0);
        waitTop(phone, MapActivity.class);
        Phone.find(map, "tv_base_top_more").performClick();
        waitTop(phone, PublishSameCityActivity.class);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Phone.find(form, "tv_ps_start_time").performClick();
        Phone.pickTime(form, year + "-05-01 08:00");
        Phone.find(form, "btnSubmit").performClick();
        Phone.find(form, "tv_ps_end_time").performClick();
        Phone.pickTime(form, year + "-05-02 18:00");
        Phone.find(form, "btnSubmit").performClick();
        addPhoto(phone, PICTURE);
        type(form, "et_public_goods_detail", "周末搬家");
        type(form, "et_public_goods_other", "请吃饭");
        Phone.find(form, "tv_publih_sure").performClick();
        waitToast(phone, form, R.string.publish_su);

        Items.SameCity s = store.sameCities.stream().filter(x -> x.same_city_item_name.equals("七号帮忙搬家")).findFirst().get();
        // The type "other" is stored as "3" with count "0"; the place from the search is checked
        // with exact coordinates.
        assertEquals("3", s.type);
        assertEquals("0", s.count);
        assertEquals("周末搬家", s.item_detail);
        assertEquals("厦门市思明区中山路", s.address);
        assertEquals(24.46, Double.parseDouble(s.latitude), 1e-9);
        assertEquals(118.088, Double.parseDouble(s.longitude), 1e-9);
    }
}
