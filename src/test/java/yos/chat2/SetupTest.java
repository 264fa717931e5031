/*
 * Edits the nick, password and room through TextBoxes opened with FIRE on the login screen (1) and
 * room screen (2). Ok stores the value in ChatState and in RmsStore records 1 to 3; Kembali leaves
 * both unchanged. Each read opens and closes its own store.
 */
package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SetupTest {

    /**
     * Record 1 holds the nick, 2 the password, 3 the room, as the tests assert.
     */
    private static String record(int id) {
        RmsStore store = new RmsStore();
        store.open();
        String value = store.getRecord(id);
        store.close();
        return value;
    }

    private static void type(String title, String text, String command) throws Exception {
        Phone.game(Canvas.FIRE);
        TextBox box = (TextBox) Phone.current();
        assertEquals(title, box.getTitle());
        box.setString(text);
        Phone.command(command);
        // After Ok or Kembali the canvas must be current again.
        assertSame(main.canv, Phone.current());
    }

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void nickPasswordAndRoomAreSavedAndShown() throws Exception {
        ChatCanvas.screen = 1;
        // Index 1 selects the nick entry before FIRE.
        ChatState.selectedIndex = 1;
        type("Nick Mig33 :", "budi", "Ok");
        assertEquals("budi", ChatState.nick);
        assertEquals("budi", record(1));
        assertTrue(Phone.screen().shows("budi"));

        Phone.game(Canvas.DOWN);
        type("Password :", "rahasia", "Ok");
        assertEquals("rahasia", record(2));
        Phone.Screen login = Phone.screen();
        // The password is masked with one star per character: seven for rahasia.
        assertTrue(login.shows("*******"));
        assertFalse(login.shows("rahasia"));

        Phone.game(Canvas.RIGHT);
        type("Nama Room :", "lobby", "Ok");
        assertEquals("lobby", ChatState.room);
        assertEquals("lobby", record(3));
        assertTrue(Phone.screen().shows("lobby"));
    }

    @Test
    public void aRoomSavedBeforeTheNickKeepsItsOwnRecord() throws Exception {
        // With the store deleted, a room saved first must still go to record 3, leaving record 1
        // as an empty string.
        RecordStore.deleteRecordStore("db_1");
        ChatCanvas.screen = 2;
        ChatState.selectedIndex = 1;
        type("Nama Room :", "dapur", "Ok");
        assertEquals("dapur", record(3));
        assertEquals("", record(1));

        ChatCanvas.screen = 1;
        ChatState.selectedIndex = 1;
        type("Nick Mig33 :", "budi", "Ok");
        assertEquals("budi", record(1));
        assertEquals("dapur", record(3));
    }

    @Test
    public void kembaliLeavesTheValueAsItWas() throws Exception {
        ChatCanvas.screen = 1;
        ChatState.selectedIndex = 1;
        String before = ChatState.nick;
        type("Nick Mig33 :", "someone", "Kembali");
        assertEquals(before, ChatState.nick);
        // The stored record is unchanged as well as the field.
        assertEquals(before, record(1));
    }
}
