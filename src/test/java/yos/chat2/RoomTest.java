/*
 * Drives a logged-in phone through joining rooms, receiving, wrapping, sending and scrolling
 * against one Gateway on a free loopback port, with a second user sari talking through the same
 * gateway. Methods run in name order and share static state, so each step starts from what the
 * previous one left: the chat screen, the current room and the log's scroll position. Each step
 * makes the gateway relay packets, waits until the phone's log holds the expected line, then
 * checks the painted screen or the ChatLog fields.
 */
package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Gateway;

/** Jobs 10, 8, 9, 11 and 12, in the order a user meets them, then a long session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomTest {

    /**
     * Shared by every step; step2 also asks it which packet types budi has sent.
     */
    private static Gateway gateway;
    private static Member sari;

    @BeforeClass
    public static void login() throws Exception {
        // Port 0 takes a free port; the users file holds the passwords that budi's and sari's
        // logins are checked against.
        gateway = new Gateway(0, new File("stubs/users.txt"));
        Phone.login(gateway, "budi", "rahasia");
        sari = new Member(gateway, "sari", "melati", "lobby");
    }

    /**
     * Key -7 on the chat screen must open the message TextBox; the cast and title check fail here
     * if any other screen opened.
     */
    private static void send(String text) throws Exception {
        Phone.key(-7);
        TextBox box = (TextBox) Phone.current();
        assertEquals("Tulis Pesan :", box.getTitle());
        box.setString(text);
        Phone.command("Kirim");
    }

    @Test
    public void step1_aNoticeIsAServerLine() throws Exception {
        // The gateway sends the Welcome notice right after a good AUTH, so it can be in the log
        // before the chat screen is shown.
        Phone.await("the notice", () -> Phone.logged("SERVER", "Welcome budi"));
        // Sets the chat screen directly, without a join, so the notice is checked before step2's
        // join clears the log.
        ChatCanvas.screen = 3;
        Phone.Screen chat = Phone.screen();
        assertEquals(0xFF0000, chat.colorOf("SERVER : "));
        assertTrue(chat.shows("Welcome budi"));
    }

    @Test
    public void step2_joinClearsTheLogAndShowsTheRoom() throws Exception {
        Phone.join("lobby");
        assertEquals(3, ChatCanvas.screen);
        assertFalse(Phone.logged("SERVER", "Welcome budi"));
        // 703 is the gateway's JOIN type; received waits up to 5000 ms for the gateway to record
        // it from budi.
        assertTrue(gateway.received("budi", 703, 5000));
        // The gateway relays the entry notice with the room name as sender to every member, budi
        // included.
        Phone.await("the room's notice", () -> Phone.logged("lobby", "budi has entered"));
    }

    @Test
    public void step3_roomMessagesAreShownWithTheirSender() throws Exception {
        sari.say("lobby", "halo budi");
        Phone.await("sari's message", () -> Phone.logged("sari", "halo budi"));
        // Other users' labels are blue, against the red SERVER label in step1.
        assertEquals(0x0000FF, Phone.screen().colorOf("sari : "));

        Phone.join("dapur");
        sari.say("lobby", "bukan untuk dapur");
        sari.say("dapur", "untuk dapur");
        // Sari's packets are handled in order on one connection, so the lobby line, if it were to
        // be shown, would arrive before this one; awaiting the dapur message makes the following
        // assertFalse meaningful.
        Phone.await("the message to dapur", () -> Phone.logged("sari", "untuk dapur"));
        assertFalse(Phone.logged("sari", "bukan untuk dapur"));
        // Back in lobby, so later steps receive sari's lobby messages.
        Phone.join("lobby");
    }

    @Test
    public void step4_aLongMessageWrapsAndTheLogScrollsItself() throws Exception {
        String text = "pesan yang sangat panjang sekali ini harus dibungkus menjadi beberapa baris";
        // Twelve long messages fill more than one screen, so the log must scroll.
        for (int i = 0; i < 12; i++) {
            sari.say("lobby", i + " " + text);
        }
        Phone.await("the last message", () -> Phone.logged("sari", "11 " + text));
        Phone.settle();
        // A first paint may only move the scroll and ask for another paint; the second one
        // captures the settled screen.
        Phone.screen();
        Phone.Screen chat = Phone.screen();
        assertFalse(chat.shows("11 " + text));
        // The drawn texts after the last sari label are the wrapped pieces of message 11.
        List<String> lines = chat.texts.subList(chat.texts.lastIndexOf("sari : ") + 1, chat.texts.size());
        StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            // Once the joined pieces hold the whole text, the remaining lines are not checked.
            if (joined.indexOf(text) < 0) {
                assertTrue(ChatLog.font.stringWidth(line) <= ChatCanvas.screenWidth);
                // Pieces are rejoined with one space, so "11 pesan" split over two lines gives "11
                // pesan" again.
                joined.append(joined.length() > 0 ? " " : "").append(line);
            }
        }
        assertTrue(joined.toString().startsWith("11 " + text));
        assertTrue(ChatLog.scrollOffset > 0);
        // The cursor must stay at least 17 pixels above the bottom of the screen.
        assertTrue(ChatLog.cursorY <= ChatCanvas.screenHeight - 17);
    }

    @Test
    public void step5_kirimSendsToTheRoomAndEchoesButNotEmptyText() throws Exception {
        // The gateway never relays a message back to its sender, so the budi line in the log is
        // the phone's own echo.
        send("apa kabar");
        assertSame(main.canv, Phone.current());
        assertTrue(Phone.logged("budi", "apa kabar"));
        // Empty text leaves the TextBox up and sends nothing; Kembali closes it.
        send("");
        assertTrue(Phone.current() instanceof TextBox);
        Phone.command("Kembali");
        send("lagi");
        List<String> heard = sari.await("budi: lagi");
        // The line before lagi is apa kabar, so the empty send reached nobody.
        assertEquals("budi: apa kabar", heard.get(heard.size() - 2));
    }

    @Test
    public void step6_upAndDownScrollAndHoldAutoScrollUntilTheNextMessage() throws Exception {
        Phone.settle();
        int end = ChatLog.scrollOffset;
        Phone.game(Canvas.UP);
        Phone.game(Canvas.UP);
        assertEquals(1, ChatLog.freezeFlag);
        int up = ChatLog.scrollOffset;
        // Each UP moves one font height: with end 300 and a height of 12, the offset becomes 276.
        assertEquals(end - 2 * ChatLog.font.getHeight(), up);
        Phone.screen();
        // A paint while frozen leaves the offset where the keys put it.
        assertEquals(up, ChatLog.scrollOffset);
        Phone.game(Canvas.DOWN);
        assertEquals(up + ChatLog.font.getHeight(), ChatLog.scrollOffset);

        sari.say("lobby", "pesan baru");
        // A new message clears the freeze.
        Phone.await("the new message", () -> ChatLog.freezeFlag == 0);
        Phone.settle();
        // A paint that finds the log past the bottom scrolls it and asks for the next paint.
        Phone.screen();
        assertTrue(Phone.screen().shows("pesan baru"));
        assertNotEquals(up + ChatLog.font.getHeight(), ChatLog.scrollOffset);
        assertTrue(ChatLog.cursorY <= ChatCanvas.screenHeight - 17);
    }

    @Test
    public void step7_aLastLineOfOneLetterIsDrawn() throws Exception {
        String word = "w";
        // The word grows until it is wider than the screen, so it cannot fit one line and the lone
        // z comes after it.
        while (ChatLog.font.stringWidth(word) <= ChatCanvas.screenWidth) {
            word += "w";
        }
        String text = "halo " + word + " z";
        sari.say("lobby", text);
        Phone.await("the message", () -> Phone.logged("sari", text));
        Phone.settle();
        assertTrue(Phone.screen().shows("z"));
    }

    @Test
    public void step8_messagesStillComeInAfter2000Packets() throws Exception {
        // Checks that the phone still logs messages after 2000 more packets have come in.
        for (int i = 0; i < 2000; i++) {
            sari.say("lobby", "pesan " + i);
        }
        sari.say("lobby", "masih di sini");
        Phone.await("the message after them", () -> Phone.logged("sari", "masih di sini"));
    }
}
