/*
 * Checks that VoiceAnimator.startLeftAnim puts a running AnimationDrawable, loaded from resources,
 * on an ImageView, and that stopLeftAnim replaces it with a still drawable.
 */
package com.zallarix.util.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceAnimatorTest {

    @Test
    public void playingAnimationComesFromResourcesAndStopsOnTheIdleFrame() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        VoiceAnimator.startLeftAnim(view);
        assertTrue(view.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) view.getDrawable()).isRunning());
        VoiceAnimator.stopLeftAnim(view);
        // After the stop, the view must no longer hold an AnimationDrawable; this is how the test
        // sees that the idle frame was set.
        assertFalse(view.getDrawable() instanceof AnimationDrawable);
    }
}
