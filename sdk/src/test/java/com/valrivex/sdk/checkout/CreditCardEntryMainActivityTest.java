/*
 * Builds CreditCardEntryMainActivity through Robolectric's full setup() lifecycle. It checks that
 * the content area holds exactly one root view, that this view is a FrameLayout, and that a
 * support action bar exists.
 */
package com.valrivex.sdk.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCardEntryMainActivityTest {

    @Test
    public void opensWithTheCardEntryView() {
        CreditCardEntryMainActivity activity = Robolectric.buildActivity(CreditCardEntryMainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertNotNull(activity.getSupportActionBar());
    }
}
