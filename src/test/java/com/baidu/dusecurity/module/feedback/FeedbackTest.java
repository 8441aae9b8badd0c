/*
 * Checks that FeedbackPayload submits a comment to the server started by SdkTests, which records
 * each submission as a pair of JSON objects. Index 1 holds the comment, the contact and a
 * timestamp; index 0 holds the device's fields. An empty comment goes out unchanged, and
 * submission returns false while the server is stopped.
 */
package com.baidu.dusecurity.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.dusecurity.module.feedback.submit.FeedbackPayload;
import com.baidu.security.scansdk.SdkTests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void aCommentReachesTheServerWithTheDevicesFields() throws Exception {
        StandInServer server = SdkTests.server();
        FeedbackPayload.setContext(RuntimeEnvironment.getApplication());

        assertTrue(FeedbackPayload.submitComment("The scan stops at 60%", "user@example.com"));
        JSONObject[] sent = server.feedback.get(server.feedback.size() - 1);
        assertEquals("The scan stops at 60%", sent[1].getString("2"));
        assertEquals("user@example.com", sent[1].getString("3"));
        // The timestamp must have the form yyyy-MM-dd HH:mm:ss, with any digits.
        assertTrue(sent[1].getString("1").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("1", sent[0].getString("7"));
        assertEquals("c1001", sent[0].getString("10"));
        assertEquals("51", sent[0].getString("13"));
        assertEquals("402", sent[0].getString("14"));

        // an empty comment goes out as it is
        assertTrue(FeedbackPayload.submitComment("", ""));
        assertEquals("", server.feedback.get(server.feedback.size() - 1)[1].getString("2"));

        SdkTests.stopServer();
        assertFalse(FeedbackPayload.submitComment("offline", ""));
        // Started again so a server is running afterwards.
        SdkTests.server();
    }
}
