package signal;

/**
 * A signal that an operation waits on; the operation completes once its last signal is removed.
 */
public final class CancellationSignal {
}
