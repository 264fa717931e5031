package compat;

import java.util.Timer;

/**
 * Timer of the platform layer. The (int, int) pair is accepted and not used.
 */
public class CompatTimer extends Timer {

    public CompatTimer(int a, int b) {
    }
}
