/*
 * Runs one emoji font load on a worker thread. For kind 0 it finds a system content provider that
 * answers the emoji font intent and puts that provider package's signing certificates into a
 * FontRequest. It then fetches the fonts through FontsContract and hands the built Typeface, or
 * the failure, to the callback. Each run of kind 0 calls exactly one of onLoaded or onFailed, and
 * the executor passed in accepts no further tasks afterwards.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.provider.FontRequest;
import android.provider.FontsContract;

import app.emoji.EmojiInitializer;

import compat.MetadataLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiFontLoadTask implements Runnable {
    public final EmojiInitializer initializer;
    public final MetadataLoadCallback callback;
    public final ThreadPoolExecutor executor;
    /**
     * Any kind other than 0 makes run return at once, before the try, so neither the callback nor
     * the executor's shutdown is reached.
     */
    public final int kind;

    public EmojiFontLoadTask(EmojiInitializer initializer, MetadataLoadCallback callback, ThreadPoolExecutor executor, int kind) {
        this.initializer = initializer;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    /**
     * Kind 0 loads the emoji font from the system's emoji font provider and reports to the
     * callback; the executor is shut down after either answer.
     */
    @Override
    public final void run() {
        if (this.kind != 0) {
            return;
        }
        try {
            Context context = this.initializer.appContext;
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo provider = null;
            // Only the first provider whose app carries FLAG_SYSTEM is taken; providers from other
            // apps are skipped even when they answer the intent.
            for (ResolveInfo info : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
                if (info.providerInfo != null && (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    provider = info.providerInfo;
                    break;
                }
            }
            if (provider == null) {
                this.callback.onFailed(new IllegalStateException("no emoji font provider is installed"));
                // This return still passes through the finally block, so the executor is shut down
                // on this path as well.
                return;
            }
            List<byte[]> certificates = new ArrayList<>();
            // All signatures of the provider package go into one certificate list, and the
            // singleton list hands that as the only set the request accepts.
            for (Signature signature : packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures) {
                certificates.add(signature.toByteArray());
            }
            FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
            // fetchFonts blocks until the provider answers, which is why this runs on the
            // executor's thread; the null argument passes no cancellation signal.
            FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
            // A non-OK status and an OK answer with no fonts both count as failure; the status
            // code is appended to the message.
            if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
                this.callback.onFailed(new IllegalStateException("the emoji font provider gave no font, status " + result.getStatusCode()));
                return;
            }
            this.callback.onLoaded(FontsContract.buildTypeface(context, null, result.getFonts()));
        } catch (Throwable throwable) {
            this.callback.onFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
