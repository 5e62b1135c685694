package welvilio.timing;

/**
 * Measures elapsed wall time in ms.
 */
public final class Stopwatch {
    private long startNanos;

    public void start() {
        startNanos = System.nanoTime();
    }

    public long elapsed() {
        return (System.nanoTime() - startNanos) / 1000000L;
    }
}
