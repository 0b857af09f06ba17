/*
 * Tests the feedback screen's submit item and sending, and the report screen's reason list. submit
 * fires the toolbar's submit item directly and returns whether it was performed, which is false
 * while the item is disabled. The stub server's recorded feedbacks show exactly what was sent.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckedTextView;

import com.solrebex.stubserver.State;
import com.solrebex.video.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Feedback and the report screen. */
public class FeedbackTest extends ServerTest {

    private static boolean submit(Toolbar toolbar) {
        return toolbar.getMenu().performIdentifierAction(R.id.submit, 0);
    }

    @Test
    public void feedbackWithTextReachesTheServerAndClosesTheScreen() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With no text the submit item is disabled, so the action is not performed.
        assertFalse(submit(toolbar));
        type(activity, R.id.feedback_et, "x");
        assertTrue(activity.getSubmitMenu().isEnabled());
        type(activity, R.id.feedback_et, "");
        // Clearing the text disables the item again.
        assertFalse(activity.getSubmitMenu().isEnabled());

        type(activity, R.id.feedback_et, "希望能下载整部剧");
        type(activity, R.id.contact_et, "13900000000");
        assertTrue(submit(toolbar));
        awaitMain(activity::isFinishing);
        State.Feedback feedback = server.feedbacks().get(0);
        assertEquals("希望能下载整部剧", feedback.content);
        assertEquals("13900000000", feedback.contact);
        // userId 0: the feedback was sent without a login.
        assertEquals(0, feedback.userId);
    }

    @Test
    public void blankFeedbackIsRefusedAndTheScreenStays() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Text of spaces only is refused when submitted, with the empty-content toast, and nothing
        // reaches the server.
        type(activity, R.id.feedback_et, "  ");
        submit(activity.findViewById(R.id.toolbar));
        awaitToast("反馈内容不能为空");
        assertFalse(activity.isFinishing());
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void reportListsItsReasonsAndAChosenOneEnablesSubmit() {
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        RecyclerView reasons = activity.findViewById(R.id.complain_rv);
        // Waits for all five reason rows; the submit item stays disabled until one is chosen.
        awaitMain(() -> reasons.getChildCount() == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < reasons.getChildCount(); i++) {
            shown.add(((CheckedTextView) reasons.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("营销诈骗", "低俗色情", "恶意谩骂", "政治反动", "地域攻击"), shown);
        assertFalse(activity.getSubmitMenu().isEnabled());

        reasons.getChildAt(2).performClick();
        // The checked state is awaited rather than read straight after the click.
        awaitMain(() -> ((CheckedTextView) reasons.getChildAt(2)).isChecked());
        assertTrue(activity.getSubmitMenu().isEnabled());
    }
}
