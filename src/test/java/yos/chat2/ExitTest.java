/*
 * Checks that the key with code -6 on the login screen ends the running MIDlet, seen as the host's
 * current MIDlet changing from the one the canvas holds.
 */
package yos.chat2;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void leftSoftKeyOnTheLoginScreenEndsTheMidlet() throws Exception {
        Phone.start();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        assertSame(main.canv.midlet, midlet);
        Phone.display().keyPressed(-6);
        Phone.await("the exit", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
