package compat;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base of the platform layer. The (int, int) pair is accepted and not used.
 */
public abstract class CompatMIDlet extends MIDlet {

    protected CompatMIDlet(int a, int b) {
    }
}
