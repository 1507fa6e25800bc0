/*
 * Walks the feedback screen from the main menu: with a problem kind picked, submitting checks the
 * text first and then the contact, and each refusal is shown as a toast. Once both pass, the test
 * checks that exactly one new record reached StorageServices with the text, the contact, a server
 * name starting with feedback and a file name starting with fd-, and that the text field was
 * cleared.
 */
package com.jalvora.histor.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StorageServices;
import testsupport.Await;
import testsupport.Box;

/** Feedback: an empty text and a bad contact are refused; a good one reaches the feedback server with the log. */
@RunWith(RobolectricTestRunner.class)
public class HSFeedbackActivityTest {

    @Test
    public void sendsTheFeedbackOnceTheTextAndContactPassTheChecks() throws Exception {
        HSMainActivity client = Box.addAndLogIn();
        client.findViewById(R.id.menu).performClick();
        client.findViewById(R.id.feedback).performClick();
        HSFeedbackActivity feedback = Box.next(HSFeedbackActivity.class);
        RecyclerView kinds = feedback.findViewById(R.id.rvProblemList);
        // measure(0, 0) is an UNSPECIFIED spec, and the manual 900 by 300 layout gives the rows
        // view holders, so the second kind can be tapped.
        kinds.measure(0, 0);
        kinds.layout(0, 0, 900, 300);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();

        feedback.findViewById(R.id.base_act_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        // With both fields empty the text's toast shows, so the text is checked first.
        assertEquals(feedback.getString(R.string.feedback_content_zero_illegal), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etFeedBackContent)).setText("The photo backup stops halfway");
        ((EditText) feedback.findViewById(R.id.etContactInfo)).setText("tester.example.com");
        feedback.findViewById(R.id.base_act_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The dotted contact that lacks an @ is refused with email_illegal.
        assertEquals(feedback.getString(R.string.email_illegal), ShadowToast.getTextOfLatestToast());

        // The count before the submit is kept, so records from earlier tests do not matter and
        // exactly one new record is expected.
        int before = StorageServices.start().received().size();
        ((EditText) feedback.findViewById(R.id.etContactInfo)).setText("tester@example.com");
        feedback.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(() -> feedback.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> received = StorageServices.start().received();
        assertEquals(before + 1, received.size());
        Map<String, String> sent = received.get(before);
        assertTrue(sent.get("server").startsWith("feedback"));
        assertEquals("The photo backup stops halfway", sent.get("errorMsg"));
        assertEquals("tester@example.com", sent.get("contact"));
        assertTrue(sent.get("file"), sent.get("file").startsWith("fd-"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.etFeedBackContent)).getText().toString());
    }
}
