/*
 * Drives the canvas with arrow, fire and soft-key presses, and after each press checks the screen
 * number, the menu mode and the cursor in selectedIndex. Screen 1 is login, 2 the room screen, 3
 * chat and 4 the list screen. Every press is settled before the next assert, so each assert sees
 * the state the press left.
 */
package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class KeysTest {

    @Test
    public void arrowsAndSoftKeysMoveAroundTheScreens() throws Exception {
        Phone.start();
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        assertEquals(3, ChatState.selectedIndex);
        for (int i = 0; i < 3; i++) {
            Phone.game(Canvas.DOWN);
        }
        assertEquals(4, ChatState.selectedIndex);
        for (int i = 0; i < 5; i++) {
            Phone.game(Canvas.UP);
        }
        assertEquals(1, ChatState.selectedIndex);

        // Left and Right step the screen number down or up by one.
        Phone.game(Canvas.LEFT);
        assertEquals(1, ChatCanvas.screen);
        Phone.game(Canvas.RIGHT);
        assertEquals(2, ChatCanvas.screen);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.DOWN);
        assertEquals(2, ChatState.selectedIndex);
        // Two Rights from the room screen land on chat, where the cursor reads 1.
        Phone.game(Canvas.RIGHT);
        Phone.game(Canvas.RIGHT);
        assertEquals(3, ChatCanvas.screen);
        assertEquals(1, ChatState.selectedIndex);
        Phone.game(Canvas.LEFT);
        assertEquals(2, ChatCanvas.screen);

        // On the room screen, key -6 goes back to login.
        Phone.key(-6);
        assertEquals(1, ChatCanvas.screen);

        Phone.game(Canvas.RIGHT);
        Phone.game(Canvas.RIGHT);
        // On the chat screen the same key opens the menu with the cursor on 6. Down moves it to 5,
        // and -6 again closes the menu and stays on screen 3.
        Phone.key(-6);
        assertEquals(1, ChatCanvas.menuMode);
        assertEquals(6, ChatState.selectedIndex);
        Phone.game(Canvas.DOWN);
        assertEquals(5, ChatState.selectedIndex);
        Phone.key(-6);
        assertEquals(0, ChatCanvas.menuMode);
        assertEquals(3, ChatCanvas.screen);

        // Right stops at the chat screen, and the list screen stays as it is.
        ChatCanvas.screen = 4;
        Phone.game(Canvas.RIGHT);
        assertEquals(4, ChatCanvas.screen);
        Phone.game(Canvas.LEFT);
        assertEquals(3, ChatCanvas.screen);

        Phone.game(Canvas.LEFT);
        Phone.game(Canvas.LEFT);
        // On the login screen, -7 shows a TextBox for the nick, and its Kembali command brings the
        // canvas back.
        Phone.key(-7);
        assertEquals("Nick Mig33 :", ((TextBox) Phone.current()).getTitle());
        Phone.command("Kembali");
        assertSame(main.canv, Phone.current());
    }
}
