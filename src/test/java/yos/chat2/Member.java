package yos.chat2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stubs.Gateway;
import yos.support.MessageCodec;

/** Test helper: another member of a room, a client of the gateway stand-in built on the app's codec. */
final class Member {

    final String nick;
    private final String room;
    private final OutputStream out;
    /** "sender: text" of each room message heard. */
    private final List<String> heard = new ArrayList<String>();

    Member(Gateway gateway, String nick, String password, String room) throws IOException {
        this.nick = nick;
        this.room = room;
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), gateway.port());
        out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        send(MessageCodec.encodeLogin(nick));
        // Field 1 of the challenge packet is put in front of the password before hashing.
        send(MessageCodec.encodeHashed(Gateway.field(Gateway.read(in), 1) + password));
        // The answer to the login is read and dropped before the join is sent.
        Gateway.read(in);
        send(MessageCodec.encodeJoinRoom(room));
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        List<Object> packet = Gateway.read(in);
                        synchronized (heard) {
                            // Every packet read, of any type, is stored from fields 2 and 8 in the
                            // "sender: text" form that await looks for.
                            heard.add(Gateway.field(packet, 2) + ": " + Gateway.field(packet, 8));
                            heard.notifyAll();
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        });
        // As a daemon, the reader blocked in read does not keep the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
    }

    private void send(String packet) throws IOException {
        out.write(packet.getBytes("ISO-8859-1"));
        out.flush();
    }

    void say(String toRoom, String text) throws IOException {
        send(MessageCodec.encodeChatMessage(toRoom, nick, text));
    }

    void voteToKick(String name) throws IOException {
        send(MessageCodec.encodeKickVote(room, name));
    }

    /** Waits up to five seconds for a room message "sender: text"; returns all heard so far. */
    List<String> await(String message) throws InterruptedException {
        synchronized (heard) {
            long end = System.currentTimeMillis() + 5000;
            while (!heard.contains(message) && System.currentTimeMillis() < end) {
                // wait(100) releases the lock so the reader can add lines. The deadline ends the
                // loop after five seconds even without a notify.
                heard.wait(100);
            }
            if (!heard.contains(message)) {
                throw new AssertionError(nick + " did not hear " + message + " in " + heard);
            }
            // A copy is returned, so callers never read the list while the reader is changing it.
            return new ArrayList<String>(heard);
        }
    }
}
