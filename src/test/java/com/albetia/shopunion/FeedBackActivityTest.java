/*
 * Checks the feedback screen against the stub server's store. A tap with no content must only show
 * a toast and add nothing. A tap with content must finish the screen and append one record holding
 * that text, with no phone number given.
 */
package com.albetia.shopunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import stubserver.Help;
import stubserver.StubServer;

/** Job 74: feedback, content required and phone optional. */
@RunWith(AppRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackWithoutAPhoneReachesTheServerButEmptyContentDoesNot() throws Exception {
        Phone phone = new Phone();
        // Records posted later are read through this same list reference, so the checks rely on
        // the store appending to this list.
        List<Help.Feedback> kept = StubServer.start().store().feedbacks;
        // This size is the baseline: the empty tap must leave the list at exactly this length.
        int before = kept.size();
        Activity screen = phone.start(FeedBackActivity.class);
        screen.findViewById(R.id.tv_feedback_put).performClick();
        assertEquals(screen.getString(R.string.please_write_content), Phone.lastToast());
        // Lets 300 ms pass, so that a request sent despite the toast would have time to show up in
        // the size check below.
        phone.pass(300);
        assertEquals(before, kept.size());

        ((EditText) screen.findViewById(R.id.et_context)).setText("反馈14：希望多些同城货源");
        screen.findViewById(R.id.tv_feedback_put).performClick();
        assertTrue(phone.waitFor(screen::isFinishing, 5000));
        assertEquals(screen.getString(R.string.feedback_su), Phone.lastToast());
        // The newest record is the last one in the list, since the store appends.
        Help.Feedback f = kept.get(kept.size() - 1);
        assertEquals("反馈14：希望多些同城货源", f.feed_back_content);
        // No user was logged in on this phone, so the record carries user id "0" and an empty
        // contact field.
        assertEquals("0", f.user_id);
        assertEquals("", f.tel_phone_or_email);
    }
}
