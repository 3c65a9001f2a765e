package com.zallarix.util.stats;

import com.zallarix.util.AppLogger;

/**
 * Login timing statistics. Each stage (slot) keeps the sum and the number of its samples;
 * flush() logs the current averages, and after {@link #count} flushes the figures start over.
 */
public class PerfStats {

    private static final String TAG = "PerfStats";
    private static final int SLOTS = 16;

    /** Flushes gathered before the statistics restart; set from the hidden login field. */
    public static int count = 1;

    private static PerfStats instance;

    private final long[] sums = new long[SLOTS];
    private final int[] samples = new int[SLOTS];
    private int rounds;

    public static synchronized PerfStats getInstance() {
        if (instance == null) {
            instance = new PerfStats();
        }
        return instance;
    }

    public synchronized void record(int slot, long millis) {
        if (slot < 0 || slot >= SLOTS) {
            return;
        }
        sums[slot] += millis;
        samples[slot]++;
    }

    public synchronized long getAverage(int slot) {
        return samples[slot] == 0 ? 0 : sums[slot] / samples[slot];
    }

    public synchronized void flush() {
        rounds++;
        StringBuilder sb = new StringBuilder("round ").append(rounds).append('/').append(count);
        for (int i = 0; i < SLOTS; i++) {
            if (samples[i] > 0) {
                sb.append(" [").append(i).append("]=").append(getAverage(i)).append("ms");
            }
        }
        AppLogger.logInfo(TAG, sb.toString());
        if (rounds >= count) {
            java.util.Arrays.fill(sums, 0);
            java.util.Arrays.fill(samples, 0);
            rounds = 0;
        }
    }
}
