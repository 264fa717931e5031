package yos.chat2;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Gateway;
import yos.support.MessageCodec;

/** The codec rules that login and the kick list rest on. */
public class CodecTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void aShortHashIsPaddedToFourBytes() {
        String auth = MessageCodec.encodeHashed("a");
        assertEquals("\u0000\u0000\u0000\u0061", auth.substring(auth.length() - 4));
    }

    @Test
    public void aParticipantsAnswerWithoutItsListShowsTheErrorRow() throws Exception {
        String answer = new String(Gateway.packet(708, 1, "lobby"), "ISO-8859-1");
        assertEquals(1, MessageCodec.splitMessages(MessageCodec.extractPayload(answer)));
        assertEquals("Error", ChatState.roomNames[0]);
        assertEquals(4, ChatCanvas.screen);
    }

    @Test
    public void theListCursorStaysWithinTheList() {
        ChatState.listCount = MessageCodec.splitMessages("a;b;c;");
        assertEquals(3, ChatState.selectedIndex);
        MessageCodec.navigateUp(4);
        assertEquals(3, ChatState.selectedIndex);
        for (int i = 0; i < 4; i++) {
            MessageCodec.navigateDown(4);
        }
        assertEquals(1, ChatState.selectedIndex);
        assertEquals("c", ChatState.roomNames[ChatState.listCount - ChatState.selectedIndex]);
    }
}
