/*
 * Provides an emoji font loader that runs loading on a single background thread, and works out a
 * coarse screen size class from the current configuration. The constructor chooses which context
 * is kept: with kind 1 it keeps the application context, and with any other kind it keeps the
 * context passed in. Each call to load builds a new executor and hands it, along with the
 * callback, to the load task.
 */
package app.emoji;

import android.content.Context;
import android.content.res.Configuration;

import androidx.emoji2.text.EmojiFontLoadTask;
import androidx.emoji2.text.EmojiFontLoader;
import androidx.emoji2.text.NamedThreadFactory;

import compat.MetadataLoadCallback;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements EmojiFontLoader {
    public final Context appContext;

    public EmojiInitializer(Context context, int kind) {
        if (kind != 1) {
            this.appContext = context;
        } else {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * @return a size class from 2 to 5 derived from the screen's dp dimensions
     */
    public final int getScreenSizeClass() {
        Configuration config = this.appContext.getResources().getConfiguration();

        int width = config.screenWidthDp;
        int height = config.screenHeightDp;

        // Any width above 600 dp returns 5. For example, a 412x915 dp screen with a smallest width
        // of 412 fails this check and the next one (412 < 500, and 412 is not above 480), so it
        // reaches the width >= 360 test and gets 3.
        if (config.smallestScreenWidthDp > 600 || width > 600
                || (width > 960 && height > 720) || (width > 720 && height > 960)) {
            return 5;
        }

        if (width >= 500 || (width > 640 && height > 480) || (width > 480 && height > 640)) {
            return 4;
        }

        if (width >= 360) {
            return 3;
        }

        return 2;
    }

    /**
     * starts loading on a single background thread
     */
    @Override
    public final void load(final MetadataLoadCallback emojiCompatListener) {
        // A core size of 0 with at most 1 thread and an unbounded queue means tasks wait in line
        // and run one at a time on a single worker.
        ThreadPoolExecutor emojiLoadExecutor = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), // unbounded queue
                new NamedThreadFactory("EmojiCompatInitializer"));

        // The worker thread ends after 15 idle seconds, so no thread is left running once loading
        // is finished.
        emojiLoadExecutor.allowCoreThreadTimeOut(true);
        emojiLoadExecutor.execute(new EmojiFontLoadTask(this, emojiCompatListener, emojiLoadExecutor, 0));
    }
}
