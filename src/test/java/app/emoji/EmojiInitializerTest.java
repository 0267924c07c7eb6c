/*
 * Robolectric tests for EmojiInitializer. One runs a load with no font provider installed and
 * waits on a latch for the callback. The other changes the simulated screen and reads the size
 * class after each change.
 */
package app.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import compat.MetadataLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmojiInitializerTest {
    @Test
    public void loadReportsToTheCallbackOnItsOwnThread() throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        String[] seen = new String[2];
        // Robolectric has no emoji font provider installed, so this load is expected to fail, and
        // to do so on a thread named EmojiCompatInitializer.
        new EmojiInitializer(RuntimeEnvironment.getApplication(), 1).load(new MetadataLoadCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                seen[0] = "loaded";
                answered.countDown();
            }

            @Override
            public void onFailed(Throwable throwable) {
                seen[0] = throwable.getMessage();
                seen[1] = Thread.currentThread().getName();
                answered.countDown();
            }
        });

        // The wait is bounded to 10 s, so a callback that never comes fails the test instead of
        // hanging it.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("no emoji font provider is installed", seen[0]);
        assertEquals("EmojiCompatInitializer", seen[1]);
    }

    @Test
    public void screenSizeClassGrowsWithTheScreen() {
        EmojiInitializer initializer = new EmojiInitializer(RuntimeEnvironment.getApplication(), 0);
        String[] screens = {"w320dp-h480dp", "w400dp-h700dp", "w500dp-h800dp", "w700dp-h900dp"};
        int[] classes = new int[screens.length];
        for (int i = 0; i < screens.length; i++) {
            RuntimeEnvironment.setQualifiers(screens[i]);
            classes[i] = initializer.getScreenSizeClass();
        }
        // Each larger screen is expected to raise the class by one, from 2 for 320 by 480 dp up to
        // 5 for 700 by 900 dp.
        assertArrayEquals(new int[]{2, 3, 4, 5}, classes);
    }
}
