package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for what Audience Network's full-screen ads share: no server, so a load fills at once
 * on the main looper unless a load error is queued; a loaded ad is invalidated an hour after it
 * loaded, and once shown it is no longer loaded.
 */
public abstract class FullScreenAd<L extends AdListener> implements Ad {
    /** The error the next load fails with; null: the next load fills. */
    public static AdError nextLoadError;
    static final long VALID_MS = 60 * 60 * 1000;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    L listener;
    private long loadedAt = -1;

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(final LoadConfig config) {
        final AdError error = nextLoadError;
        nextLoadError = null;
        listener = config.listener;
        MAIN.post(() -> {
            if (error == null) {
                loadedAt = SystemClock.elapsedRealtime();
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, error);
            }
        });
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return isAdLoaded() && SystemClock.elapsedRealtime() - loadedAt >= VALID_MS;
    }

    public boolean show() {
        boolean loaded = isAdLoaded();
        loadedAt = -1;
        if (loaded) {
            MAIN.post(this::play);
        }
        return loaded;
    }

    abstract void play();

    public void destroy() {
        loadedAt = -1;
    }

    public class LoadConfig {
        L listener;

        public LoadConfig withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
