/*
 * Stand-in for the chat gateway at yos.config.Strings.gatewayUrl, a server that cannot be had
 * here. Written from the client's own code (yos.chat2.ChatSocket and yos.support.MessageCodec): it
 * speaks the same packets, checks logins against a users file, keeps rooms and relays what its
 * clients send. Everything it sends follows from what a client sent.
 *
 * Packet: 02, type (2 bytes), sequence (2 bytes), payload length (4 bytes, big-endian), then fields
 * id (2 bytes), length (4 bytes), value.
 */
package stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public final class Gateway {

    static final int NOTICE = 0, ERROR = 1, LOGIN = 200, CHALLENGE = 201, AUTH = 202,
            CHAT = 500, JOIN = 703, LEAVE = 704, KICK_VOTE = 706, PARTICIPANTS = 707, MEMBERS = 708;

    private final ServerSocket server;
    private final Properties users = new Properties();
    private final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();
    /** "user type" of each packet taken from a logged-in user. */
    private final List<String> taken = new ArrayList<String>();
    private final Random random = new Random();

    /** Listens on the loopback address; port 0 takes a free one. Users file: "nick password" lines. */
    public Gateway(int port, File usersFile) throws IOException {
        InputStream in = new FileInputStream(usersFile);
        try {
            users.load(in);
        } finally {
            in.close();
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Thread client = new Thread(new Client(server.accept()), "gateway client");
                        client.setDaemon(true);
                        client.start();
                    }
                } catch (IOException closed) {
                    // the server socket was closed
                }
            }
        }, "gateway");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Waits up to the given time for a packet of this type from this logged-in user. */
    public synchronized boolean received(String user, int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!taken.contains(user + " " + type)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** Builds a packet from (field id, value) pairs. */
    public static byte[] packet(int type, Object... fields) {
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            String value = (String) fields[i + 1];
            appendShort(payload, (Integer) fields[i]);
            appendInt(payload, value.length());
            payload.append(value);
        }
        StringBuilder sb = new StringBuilder();
        sb.append((char) 2);
        appendShort(sb, type);
        appendShort(sb, 7);
        appendInt(sb, payload.length());
        sb.append(payload);
        return latin1(sb.toString());
    }

    /** Reads one packet: element 0 holds the type, then field id and value in turn. */
    public static List<Object> read(DataInputStream in) throws IOException {
        byte[] header = new byte[9];
        in.readFully(header);
        byte[] payload = new byte[(int) number(header, 5, 4)];
        in.readFully(payload);
        List<Object> packet = new ArrayList<Object>();
        packet.add((int) number(header, 1, 2));
        int at = 0;
        while (at + 6 <= payload.length) {
            int length = (int) number(payload, at + 2, 4);
            packet.add((int) number(payload, at, 2));
            packet.add(new String(payload, at + 6, length, "ISO-8859-1"));
            at += 6 + length;
        }
        return packet;
    }

    public static String field(List<Object> packet, int id) {
        for (int i = 1; i < packet.size(); i += 2) {
            if (((Integer) packet.get(i)) == id) {
                return (String) packet.get(i + 1);
            }
        }
        return "";
    }

    private static long number(byte[] b, int from, int count) {
        long n = 0;
        for (int i = from; i < from + count; i++) {
            n = (n << 8) | (b[i] & 0xFF);
        }
        return n;
    }

    private static void appendShort(StringBuilder sb, int n) {
        sb.append((char) ((n >> 8) & 0xFF)).append((char) (n & 0xFF));
    }

    private static void appendInt(StringBuilder sb, int n) {
        appendShort(sb, n >>> 16);
        appendShort(sb, n & 0xFFFF);
    }

    private static byte[] latin1(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to an authentication: 4 bytes of (challenge + password).hashCode(). */
    static String hash(String challenge, String password) {
        int h = (challenge + password).hashCode();
        StringBuilder sb = new StringBuilder();
        appendInt(sb, h);
        return sb.toString();
    }

    private synchronized void take(String user, int type) {
        taken.add(user + " " + type);
        notifyAll();
    }

    /** Sends a room message to each member of the room, leaving out one member (or none). */
    private synchronized void toRoom(String room, String sender, String text, Client except) {
        List<Client> members = rooms.get(room.toLowerCase());
        if (members == null) {
            return;
        }
        byte[] message = packet(CHAT, 8, text, 4, room, 2, sender);
        for (Client member : new ArrayList<Client>(members)) {
            if (member != except) {
                member.send(message);
            }
        }
    }

    private final class Client implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private String user;
        private String challenge;
        private boolean loggedIn;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException gone) {
                // the client went away; its thread ends on its next read
            }
        }

        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    handle(read(in));
                }
            } catch (IOException closed) {
                leaveAll();
            }
        }

        private void handle(List<Object> packet) {
            int type = (Integer) packet.get(0);
            if (type == LOGIN) {
                user = field(packet, 5);
                challenge = String.valueOf(100000 + random.nextInt(900000));
                // The client drops the first 15 bytes (header and the first field's header), then
                // reads field 1.
                send(packet(CHALLENGE, 3, String.valueOf(random.nextInt(1000) + 1), 1, challenge));
                return;
            }
            if (type == AUTH && user != null) {
                String password = users.getProperty(user);
                loggedIn = password != null && hash(challenge, password).equals(field(packet, 1));
                if (loggedIn) {
                    send(packet(NOTICE, 2, "Welcome " + user));
                } else {
                    // The failing field is named after "fld", which the client looks for.
                    send(packet(ERROR, 2, "fld password: wrong user or password"));
                }
                return;
            }
            if (!loggedIn) {
                return;
            }
            take(user, type);
            String room = field(packet, 1);
            if (type == JOIN) {
                synchronized (Gateway.this) {
                    List<Client> members = rooms.get(room.toLowerCase());
                    if (members == null) {
                        members = new ArrayList<Client>();
                        rooms.put(room.toLowerCase(), members);
                    }
                    members.remove(this);
                    members.add(this);
                }
                toRoom(room, room, user + " has entered", null);
            } else if (type == LEAVE) {
                leave(room);
            } else if (type == PARTICIPANTS) {
                StringBuilder names = new StringBuilder();
                synchronized (Gateway.this) {
                    List<Client> members = rooms.get(room.toLowerCase());
                    for (int i = 0; members != null && i < members.size(); i++) {
                        names.append(members.get(i).user).append(';');
                    }
                }
                send(packet(MEMBERS, 1, room, 2, names.toString()));
            } else if (type == KICK_VOTE) {
                toRoom(room, room, "A vote to kick " + field(packet, 2).toLowerCase()
                        + " has been started by " + user, null);
            } else if (type == CHAT) {
                toRoom(field(packet, 4), user, field(packet, 8), this);
            }
        }

        private void leave(String room) {
            boolean was;
            synchronized (Gateway.this) {
                List<Client> members = rooms.get(room.toLowerCase());
                was = members != null && members.remove(this);
            }
            if (was) {
                toRoom(room, room, user + " has left", null);
            }
        }

        private void leaveAll() {
            List<String> joined = new ArrayList<String>();
            synchronized (Gateway.this) {
                for (Map.Entry<String, List<Client>> room : rooms.entrySet()) {
                    if (room.getValue().contains(this)) {
                        joined.add(room.getKey());
                    }
                }
            }
            for (String room : joined) {
                leave(room);
            }
        }
    }
}
