package yos.chat2;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Gateway;
import yos.support.MessageCodec;

/** The codec rules that login, room messages and the kick list rest on. */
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
        assertEquals(1, MessageCodec.splitNames(MessageCodec.extractPayload(answer)));
        assertEquals("Error", ChatState.participants[0]);
        assertEquals(4, ChatCanvas.screen);
    }

    @Test
    public void theListCursorStaysWithinTheList() {
        ChatState.listCount = MessageCodec.splitNames("a;b;c;");
        assertEquals(3, ChatState.selectedIndex);
        MessageCodec.navigateUp(4);
        assertEquals(3, ChatState.selectedIndex);
        for (int i = 0; i < 4; i++) {
            MessageCodec.navigateDown(4);
        }
        assertEquals(1, ChatState.selectedIndex);
        assertEquals("c", ChatState.participants[ChatState.listCount - ChatState.selectedIndex]);
    }

    @Test
    public void aPacketOfManyMessagesKeepsEachOne() {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            raw.append("\u0002\u0001\u00F4\u0000").append(i);
        }
        MessageCodec.splitFrames(raw.toString());
        assertEquals(41, MessageCodec.frameCount);
        // Each frame keeps the last three bytes of the marker before it.
        assertEquals("\u0001\u00F4\u000039", MessageCodec.frames[40]);
    }

    @Test
    public void aListLongerThanTheScreenKeepsItsFirst25Names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            names.append("m").append(i).append(';');
        }
        assertEquals(25, MessageCodec.splitNames(names.toString()));
        assertEquals("m24", ChatState.participants[24]);
    }
}
