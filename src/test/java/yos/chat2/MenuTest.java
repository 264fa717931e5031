package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubs.Gateway;

public class MenuTest {

    /** Opens the chat menu and moves to item 2 (Keluar Mig) to 6 (Leave). */
    private static void openAt(int item) throws Exception {
        Phone.key(-6);
        assertEquals(6, ChatState.selectedIndex);
        for (int i = 6; i > item; i--) {
            Phone.game(Canvas.DOWN);
        }
    }

    private static void pick(int item) throws Exception {
        openAt(item);
        Phone.game(Canvas.FIRE);
        assertEquals(0, ChatCanvas.menuMode);
    }

    @Test
    public void freezeClearLeaveAndExit() throws Exception {
        Gateway gateway = new Gateway(0, new File("stubs/users.txt"));
        Phone.login(gateway, "budi", "rahasia");
        Phone.join("lobby");
        Member sari = new Member(gateway, "sari", "melati", "lobby");

        pick(3);
        assertEquals(1, ChatCanvas.frozen);
        assertEquals(1, ChatLog.freezeFlag);
        Phone.key(-6);
        assertTrue(Phone.screen().shows("UnFreez room"));
        Phone.key(-6);
        // While the room is frozen, a new message still reaches the log and freezeFlag stays set.
        sari.say("lobby", "tetap beku");
        Phone.await("sari's message", () -> Phone.logged("sari", "tetap beku"));
        assertEquals(1, ChatLog.freezeFlag);
        pick(3);
        assertEquals(0, ChatCanvas.frozen);
        assertEquals(0, ChatLog.freezeFlag);

        pick(4);
        // Clear Screen removes that message from the log.
        assertTrue(!Phone.logged("sari", "tetap beku"));

        pick(6);
        assertEquals(2, ChatCanvas.screen);
        // Leave returns to the room screen and sends packet 704 to the gateway.
        assertTrue(gateway.received("budi", 704, 5000));

        Phone.join("lobby");
        Object midlet = MIDletBridge.getCurrentMIDlet();
        openAt(2);
        // Fire is sent as a press alone, and the wait below watches for the host's current MIDlet
        // to change.
        Phone.display().keyPressed(main.canv.getKeyCode(Canvas.FIRE));
        Phone.await("the exit", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
