/*
 * Starting the MIDlet shows main.canv full screen on the login screen; a new ChatCanvas then loads
 * nick, password and room from the store into ChatState and draws them, with the password as
 * stars.
 */
package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheFullScreenLoginWithTheStoredSettings() throws Exception {
        Phone.start();
        assertSame(main.canv, Phone.current());
        assertEquals(1, ChatCanvas.screen);
        assertTrue(Phone.display().isFullScreenMode());

        RmsStore store = new RmsStore();
        store.open();
        // Added in nick, password, room order, which the constructor reads back into those three
        // fields.
        store.addRecord("budi");
        store.addRecord("abc");
        store.addRecord("lobby");
        store.close();
        new ChatCanvas(main.canv.midlet);
        assertEquals("budi", ChatState.nick);
        assertEquals("abc", ChatState.password);
        assertEquals("lobby", ChatState.room);

        Phone.Screen login = Phone.screen();
        assertTrue(login.shows("Nick Mig33 :"));
        assertTrue(login.shows("budi"));
        // abc is masked as three stars.
        assertTrue(login.shows("***"));
        assertTrue(login.shows("Masuk"));
        assertTrue(login.shows("Setup"));
        assertTrue(login.shows("Keluar Mig"));
        // Exactly one image is drawn on the login screen.
        assertEquals(1, login.images);
    }
}
