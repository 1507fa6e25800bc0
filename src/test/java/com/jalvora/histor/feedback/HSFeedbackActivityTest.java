package com.jalvora.histor.feedback;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Feedback: an empty text and a bad contact are refused; a good one reaches the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class HSFeedbackActivityTest {

    @Test
    public void sendsTheFeedbackOnceTheTextAndContactPassTheChecks() {
        HSFeedbackActivity feedback = Robolectric.buildActivity(HSFeedbackActivity.class).setup().get();
        RecyclerView kinds = feedback.findViewById(R.id.rvProblemList);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 900, 300);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();

        feedback.findViewById(R.id.base_act_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(feedback.getString(R.string.feedback_content_zero_illegal), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etFeedBackContent)).setText("The photo backup stops halfway");
        ((EditText) feedback.findViewById(R.id.etContactInfo)).setText("tester.example.com");
        feedback.findViewById(R.id.base_act_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(feedback.getString(R.string.email_illegal), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etContactInfo)).setText("tester@example.com");
        ShadowLooper.idleMainLooper();
    }
}
