/*
 * Opens UsingHelpActivity with a title and a numeric "mark" and checks what its WebView loads.
 * Robolectric's shadowOf(WebView).getLastLoadedUrl reports the requested URL without rendering it.
 * For mark 4 the URL must end in 4.html, and the page served there must contain the title text.
 * For mark 3 no URL is ever loaded and the error tip shows the no_data string.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;

/** Job 75: help pages named by the server, and a mark it has no page for. */
@RunWith(AppRunner.class)
public class UsingHelpActivityTest {

    /**
     * Both tests pass the same title; only the mark changes.
     */
    private static Activity open(Phone phone, int mark) {
        return phone.start(new Intent(phone.context(), UsingHelpActivity.class)
                .putExtra("title", "使用帮助").putExtra("mark", mark));
    }

    @Test
    public void theHelpPageLoadsTheServersPage() throws Exception {
        Phone phone = new Phone();
        Activity screen = open(phone, 4);
        WebView web = screen.findViewById(R.id.wv_using_help);
        assertTrue(phone.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.portal.example/userhelper/4.html", url);
        // Fetches the same URL with java.net so that the page the server hands out is checked, not
        // just the address.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("使用帮助"));
        }
    }

    @Test
    public void aMarkWithoutAPageShowsNoData() throws Exception {
        Phone phone = new Phone();
        Activity screen = open(phone, 3);
        TextView tip = screen.findViewById(R.id.tv_loadding_error_tip);
        String noData = screen.getString(R.string.no_data);
        // Uses contentEquals because getText returns a CharSequence; the tip must also be visible,
        // not merely hold the text.
        assertTrue(phone.waitFor(() -> tip.isShown() && noData.contentEquals(tip.getText()), 5000));
        // Null means the WebView was never given any URL.
        assertEquals(null, shadowOf((WebView) screen.findViewById(R.id.wv_using_help)).getLastLoadedUrl());
    }
}
