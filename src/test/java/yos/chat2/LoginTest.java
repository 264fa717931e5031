package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Gateway;
import yos.config.Strings;

public class LoginTest {

    private static Gateway gateway;
    /**
     * A test's connection is left open: on a closed one the MIDlet's receive loop would end and
     * write its disconnect into the title, perhaps under a later test.
     */
    private static Socket held;

    @BeforeClass
    public static void start() throws Exception {
        gateway = new Gateway(0, new File("stubs/users.txt"));
        Phone.start();
        ChatState.nick = "budi";
    }

    @Test
    public void masukBeforeTheVersionCheckPassesConnectsNothing() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Strings.gatewayUrl = "socket://127.0.0.1:" + server.getLocalPort();
        server.setSoTimeout(500);
        // With status 3, Masuk stays on screen 1 and shows the error title. The half-second accept
        // timeout shows that no socket was opened.
        ChatCanvas.status = 3;
        Phone.masuk();
        assertEquals(1, ChatCanvas.screen);
        assertEquals(Strings.errorMessage, ChatState.title);
        try {
            server.accept();
            fail("Masuk connected before the version check passed");
        } catch (SocketTimeoutException expected) {
            server.close();
        }
    }

    @Test
    public void theRightPasswordIsAcceptedAndAWrongOneRefused() throws Exception {
        Strings.gatewayUrl = "socket://127.0.0.1:" + gateway.port();
        // With status 1, Masuk connects. A wrong password still moves to screen 2 before the
        // refusal title arrives.
        ChatCanvas.status = 1;
        ChatState.password = "salah";
        Phone.masuk();
        assertEquals(2, ChatCanvas.screen);
        Phone.await("the refusal", () -> Strings.bosFailedMessage.equals(ChatState.title));
        assertTrue(Phone.screen().shows("Gagal BoS!!"));

        ChatState.password = "rahasia";
        Phone.masuk();
        Phone.await("the welcome", () -> Strings.bosSuccessMessage.equals(ChatState.title));
        assertTrue(Phone.screen().shows("Sukses BoS..!!"));
    }

    @Test
    public void theHeaderShowsEachStepOfTheLogin() throws Exception {
        // A bare server socket stands in for the gateway, so the test can pace each packet by
        // hand.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Strings.gatewayUrl = "socket://127.0.0.1:" + server.getLocalPort();
        ChatCanvas.status = 1;
        ChatState.password = "rahasia";
        Phone.masuk();
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        List<Object> login = Gateway.read(in);
        // Type 200 is the login packet. It is answered below by a 201 challenge that carries 4242.
        assertEquals(200, login.get(0));
        Phone.await("the wait for the challenge", () -> Strings.loginSentMessage.equals(ChatState.title));

        byte[] challenge = Gateway.packet(201, 3, "9", 1, "4242");
        // Only the first 9 bytes go out at first, so the title for a received header shows before
        // the body arrives.
        out.write(challenge, 0, 9);
        out.flush();
        Phone.await("the challenge's header", () -> Strings.replyStatusMessage.equals(ChatState.title));
        out.write(challenge, 9, challenge.length - 9);
        out.flush();

        List<Object> auth = Gateway.read(in);
        assertEquals(202, auth.get(0));
        // The 202 reply must carry the String hashCode of challenge plus password as four chars,
        // high byte first.
        int hash = ("4242" + "rahasia").hashCode();
        String expected = "" + (char) (hash >>> 24) + (char) ((hash >> 16) & 255)
                + (char) ((hash >> 8) & 255) + (char) (hash & 255);
        assertEquals(expected, auth.get(2));
        // After this type 0 packet, the title turns to the welcome message.
        out.write(Gateway.packet(0, 2, "hello"));
        out.flush();
        Phone.await("the acceptance", () -> Strings.bosSuccessMessage.equals(ChatState.title));
        held = socket;
        server.close();
    }

    @Test
    public void aConnectionThatTheGatewayClosesIsReported() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Strings.gatewayUrl = "socket://127.0.0.1:" + server.getLocalPort();
        ChatCanvas.status = 1;
        Phone.masuk();
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Gateway.read(in);
        socket.getOutputStream().write(Gateway.packet(201, 3, "9", 1, "4242"));
        Gateway.read(in);
        // The socket is closed right after the auth reply is read, so the receive loop ends and
        // writes Terputus!! into the title.
        socket.close();
        server.close();
        Phone.await("the disconnect", () -> "Terputus!!".equals(ChatState.title));
    }
}
