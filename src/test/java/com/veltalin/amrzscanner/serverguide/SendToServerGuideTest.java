package com.veltalin.amrzscanner.serverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ScrollView;
import android.widget.TextView;

import com.veltalin.amrzscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help screen Settings' "Server guide" row opens (that row is tested with Settings): it shows
 * what the server gets and must answer, and Up leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToServerGuideTest {
    @Test
    public void showsTheGuideAndUpLeavesIt() {
        SendToServerGuide guide = Robolectric.buildActivity(SendToServerGuide.class).setup().get();
        ScrollView content = (ScrollView) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(guide.getString(R.string.server_guide_text), ((TextView) content.getChildAt(0)).getText().toString());
        shadowOf(guide).clickMenuItem(android.R.id.home);
        assertTrue(guide.isFinishing());
    }
}
