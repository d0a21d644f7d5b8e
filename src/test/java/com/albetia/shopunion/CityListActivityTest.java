/*
 * Drives CityListActivity under Robolectric once its city list has loaded, checking that a pick is
 * saved and leads to MainActivity, and that the search box filters rows while an empty search
 * brings them all back.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.imp.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;

/** Job 2: choosing a city from the server's list, and searching it. */
@RunWith(AppRunner.class)
public class CityListActivityTest {

    private ListView openList(Phone phone) throws Exception {
        // Opens the screen with is_first true and waits up to five seconds for at least one
        // adapter row, a count that includes any header rows.
        phone.start(new Intent(phone.context(), CityListActivity.class).putExtra("is_first", true));
        ListView list = phone.top().findViewById(R.id.lv_country_all_list);
        assertTrue(phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        return list;
    }

    @Test
    public void pickingACitySavesItAndOpensHome() throws Exception {
        Phone phone = new Phone();
        ListView list = openList(phone);
        // Header views come first in the adapter, so this is the second city row.
        int position = list.getHeaderViewsCount() + 1;
        String name = ((Indexable) list.getItemAtPosition(position)).getIndexName();
        // The click passes no row view, so the item listener has to work from the position alone.
        list.performItemClick(null, position, position);
        assertEquals(name, UserInfoUtils.getUserInfo(phone.context(), "city_name"));
        assertTrue(UserInfoUtils.getUserInfo(phone.context(), "city_id").length() > 0);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 3000));
    }

    @Test
    public void searchFiltersAndAnEmptySearchRestoresTheList() throws Exception {
        Phone phone = new Phone();
        ListView list = openList(phone);
        int all = list.getAdapter().getCount();
        String name = ((Indexable) list.getItemAtPosition(list.getHeaderViewsCount())).getIndexName();
        EditText search = phone.top().findViewById(R.id.et_city_search);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Headers and footers are subtracted so found counts only matching city rows.
        int found = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertTrue(found >= 1 && found < all);
        for (int i = 0; i < found; i++) {
            String row = ((Indexable) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getIndexName();
            assertTrue(row, row.contains(name));
        }
        // Searching for an empty string must restore the full adapter count taken before
        // filtering.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(all, list.getAdapter().getCount());
    }
}
