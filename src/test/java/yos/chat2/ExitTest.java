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
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
