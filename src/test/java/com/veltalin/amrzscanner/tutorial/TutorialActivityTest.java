/*
 * Checks that launching History starts the tutorial, and that once Skip finishes it, a second
 * launch of History within the same test starts no tutorial.
 */
package com.veltalin.amrzscanner.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.history.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tutorial opens over History on the first launch only.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private static Intent launch() {
        // Clears starts left from an earlier launch, so the loop below can only find a tutorial
        // started by this one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs work posted to the main looper, so that a start History posts is recorded before
        // the check.
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(history).getNextStartedActivity();
        // Skips other started activities and gives null when none is the tutorial, which is what
        // the second launch must give.
        while (started != null && !TutorialActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(history).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void showsOnFirstLaunchOnly() {
        Intent first = launch();
        assertEquals(TutorialActivity.class.getName(), first.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, first).setup().get();
        tutorial.findViewById(R.id.skip).performClick();
        assertTrue(tutorial.isFinishing());

        assertNull(launch());
    }
}
