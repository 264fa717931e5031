package yos.chat2;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Gateway;
import yos.config.Strings;

public class KeepAliveTest {

    @Test
    public void theAliveTaskPingsTheGateway() throws Exception {
        Gateway gateway = new Gateway(0, new File("stubs/users.txt"));
        Strings.gatewayUrl = "socket://127.0.0.1:" + gateway.port();
        Phone.start();
        ChatState.nick = "sari";
        ChatState.password = "melati";
        ChatCanvas.status = 1;
        ChatState.selectedIndex = 3;
        Phone.game(Canvas.FIRE);
        Phone.await("the login", () -> Strings.bosSuccessMessage.equals(ChatState.title));
        // The MIDlet schedules the first ping 10 s after it is made.
        assertTrue(gateway.received("sari", 2, 15000));
    }
}
