package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Gateway;
import yos.config.Strings;

public class KickTest {

    @Test
    public void kickListsTheRoomVotesAndAVoteAgainstUsLeaves() throws Exception {
        Gateway gateway = new Gateway(0, new File("stubs/users.txt"));
        Phone.login(gateway, "budi", "rahasia");
        Phone.join("lobby");
        Member sari = new Member(gateway, "sari", "melati", "lobby");
        Member andi = new Member(gateway, "andi", "kenanga", "lobby");
        andi.await("lobby: andi has entered");

        // The menu opens on 6, one Down selects 5 (Kick), and Fire asks for the room list.
        Phone.key(-6);
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        Phone.await("the list screen", () -> ChatCanvas.screen == 4);
        // Settling lets the list answer finish before the count and the painted names are checked.
        Phone.settle();
        assertEquals(3, ChatState.listCount);
        Phone.Screen list = Phone.screen();
        assertTrue(list.shows("budi") && list.shows("sari") && list.shows("andi"));
        int row = Arrays.asList(ChatState.participants).indexOf("sari");
        // Down is pressed once for each row before sari's index in participants.
        for (int i = 0; i < row; i++) {
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);
        assertEquals(3, ChatCanvas.screen);
        andi.await("lobby: A vote to kick sari has been started by budi");

        sari.voteToKick("budi");
        assertTrue(gateway.received("budi", 704, 5000));
        Phone.await("the kicker notice", () -> Phone.logged(Strings.systemSender, Strings.kickerLoserMessage));
        andi.await("lobby: budi has left");
    }
}
