/*
 * Holds one FeedbackPayload instance, created eagerly with the holder.
 */
package com.baidu.dusecurity.module.feedback.holder;

import com.baidu.dusecurity.module.feedback.submit.FeedbackPayload;

public final class FeedbackHolder {
    public FeedbackPayload payload = new FeedbackPayload();
}
