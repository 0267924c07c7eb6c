/*
 * A thread factory that gives every thread it creates the same fixed name, so all threads of an
 * executor built with it share threadName.
 */
package androidx.emoji2.text;

import java.util.concurrent.ThreadFactory;

/**
 * Gives each thread it makes the given name.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, this.threadName);
    }
}
