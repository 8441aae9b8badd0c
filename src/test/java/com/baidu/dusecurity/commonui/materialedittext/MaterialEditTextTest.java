/*
 * Checks one MaterialEditText limited to 5 characters. Its floating label's fraction reaches 1
 * once the field has text and 0 once it is emptied. Losing focus checks the length, setting or
 * clearing the error.
 */
package com.baidu.dusecurity.commonui.materialedittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.dusecurity.R;
import com.baidu.security.scansdk.SdkTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialEditTextTest {
    @Test
    public void typingFloatsTheLabelClearingDropsItAndLeavingValidates() throws Exception {
        MaterialEditText field = new MaterialEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.met_maxCharacters, "5").build());
        field.setHint("Email");
        field.setText("a@b.cd");
        // The label moves over time, so its fraction is polled rather than read once.
        SdkTests.idleUntil(() -> field.getFloatingLabelFraction() == 1);
        field.setText("");
        SdkTests.idleUntil(() -> field.getFloatingLabelFraction() == 0);

        // "too long" has 8 characters, over the limit of 5.
        field.setText("too long");
        // The focus listener is called directly because the field never took focus in this test.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("At most 5 characters", field.getError().toString());
        // "short" has exactly 5 characters, so the limit includes 5 and the error is cleared.
        field.setText("short");
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertNull(field.getError());
        assertTrue(field.validate());
    }
}
