/*
 * Runs the chat connection on its own thread. run shows a connecting title and calls connect,
 * which opens the socket, sends the login, answers the server's challenge with the password, and
 * then reads length-prefixed packets forever. Each packet is read byte by byte into a String, and
 * its first four bytes pick the handler. Room text, name lists and server notices are written into
 * the shared ChatLog slots and ChatState fields, and the canvas is then repainted. The static
 * streams are shared with the send methods, which other classes call to write encoded commands on
 * the same socket.
 */
package yos.chat2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import yos.config.Strings;
import yos.support.MessageCodec;

public final class ChatSocket extends Thread {
    /**
     * Static, so the send methods and other threads write to the socket opened by the last connect
     * call; both stay null until connect has opened them.
     */
    public static DataInputStream input;
    public static OutputStream output;

    public ChatSocket() {
    }

    /**
     * connect returns only when the connection fails or a string index error stops it, so the
     * thread ends then.
     */
    public final void run() {
        ChatState.title = Strings.connectingMessage;
        main.canv.repaint();
        connect();
        return;
    }

    private static void connect() {
        try {
            SocketConnection sock = ((SocketConnection)Connector.open(Strings.gatewayUrl));
            output = sock.openOutputStream();
            input = sock.openDataInputStream();
            // Each received byte is added as one char (0..255), so string offsets match byte
            // offsets.
            String packet = "";
            ChatState.title = Strings.connectedMessage;
            main.canv.repaint();
            output.write(MessageCodec.encodeLogin(ChatState.nick).getBytes());
            output.flush();
            ChatState.title = Strings.loginSentMessage;
            main.canv.repaint();
            // Starts above 9 so the loop reaches byte 9, where the real total replaces it.
            int packetLength = 11;
            int value = 0;
            int i = 1;
            // Header bytes 8 and 9 carry the payload length
            while(i <= packetLength) {
                int previous = value;
                value = input.read();
                if(value == -1) throw new IOException("Terputus!!");
                packet = packet + (((char)value));
                if(i == 9) {
                    // Total bytes read = payload length from bytes 8 and 9 (big-endian) plus 9,
                    // e.g. bytes 0x01 and 0x2C give 44 + 256 + 9 = 309; a zero length ends the
                    // loop right after byte 9.
                    packetLength = value + previous * 256 + i;
                    ChatState.title = Strings.replyStatusMessage;
                    main.canv.repaint();
                }

                ++i;
            }

            // Drops the first 15 chars before the challenge is extracted; a shorter packet throws
            // StringIndexOutOfBoundsException, which is caught below.
            packet = packet.substring(15);
            String challenge = MessageCodec.extractChallenge(packet);
            // The password is appended to the challenge text, and the whole string goes to
            // encodeHashed and is sent.
            challenge = challenge + ChatState.password;
            output.write(MessageCodec.encodeHashed(challenge).getBytes());
            output.flush();
            // Set once a kick vote against the user was answered; reported on the next room packet
            int kicked = 0;
            int j = 0;
            // Runs until the connection ends, which the IOException below reports.
            while(true) {
                // j counts packets from 0, so the log is cleared on the first packet and again at
                // 95, 190 and so on.
                if(j % 95 == 0) {
                    ChatSocket.clearMessages();
                }

                packet = "";
                value = 0;
                packetLength = 11;
                i = 1;
                byte[] header = new byte[4];
                int k = 0;
                while(k < 4) {
                    header[k] = 0;
                    ++k;
                }

                while(i <= packetLength) {
                    int previous = value;
                    value = input.read();
                    if(value == -1) throw new IOException("Terputus!!");
                    if(i == 1) {
                        header[0] = ((byte)value);
                    }

                    if(i == 2) {
                        header[1] = ((byte)value);
                    }

                    if(i == 3) {
                        header[2] = ((byte)value);
                    }

                    if(i == 4) {
                        header[3] = ((byte)value);
                    }

                    packet = packet + (((char)value));
                    if(i == 9) {
                        packetLength = value + previous * 256 + i;
                    }

                    ++i;
                }

                // Only the first six packets (j 0..5) change the title: a packet containing the
                // field tag at a positive index shows failure, and any other packet shows success.
                if(MessageCodec.indexOfTag(packet, Strings.fieldTag) > 0) {
                    if(j < 6) {
                        ChatState.title = Strings.bosFailedMessage;
                        main.canv.repaint();
                    }
                }
                else if(j < 6) {
                    ChatState.title = Strings.bosSuccessMessage;
                    main.canv.repaint();
                }

                // Leaves the room when a kick vote naming this user (matched in lower case) comes
                // from the current room; kicked makes the next room-text packet post a notice.
                if(MessageCodec.indexOfTag(packet, Strings.kickVotePrefix + ChatState.nick.toLowerCase()) > 0 && (MessageCodec.extractSource(packet).toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0)) {
                    ChatSocket.sendLeaveRoom(ChatState.room);
                    kicked = 1;
                }

                MessageCodec.splitFrames(packet);
                // Bytes are signed, so a read value of 244 is stored as -12 and 196 as -60.
                if(header[0] == 2 && header[1] == 1 && header[2] == -12 && header[3] == 0) {
                    if(MessageCodec.extractDest(packet).toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0) {
                        // Slot 101 is the one shiftMessages copies into slot 100, so after each
                        // shift the staged sender slot holds the room name until it is
                        // overwritten.
                        ChatLog.senders[101] = MessageCodec.extractDest(packet);
                        int n = 1;
                        // Frame 0 is skipped; each later frame with both text and source non-empty
                        // is staged in slot 100 and then shifted into the visible log.
                        while(n < MessageCodec.frameCount) {
                            if(MessageCodec.extractText(MessageCodec.frames[n]).length() > 0) {
                                if(MessageCodec.extractSource(MessageCodec.frames[n]).length() > 0) {
                                    ChatLog.messages[100] = MessageCodec.extractText(MessageCodec.frames[n]);
                                    ChatLog.senders[100] = MessageCodec.extractSource(MessageCodec.frames[n]);
                                    main.canv.repaint();
                                    ChatSocket.shiftMessages();
                                }
                            }

                            ++n;
                        }

                        // Clears freezeFlag only while the canvas is not frozen.
                        if(ChatCanvas.frozen == 0) {
                            ChatLog.freezeFlag = 0;
                        }
                    }

                    if(kicked == 1) {
                        ChatLog.messages[100] = Strings.kickerLoserMessage;
                        ChatLog.senders[100] = Strings.systemSender;
                        main.canv.repaint();
                        ChatSocket.shiftMessages();
                        kicked = 0;
                    }
                }
                else if(header[0] == 2 && header[1] == 2 && header[2] == -60 && header[3] == 0) {
                    // A name-list packet replaces listCount with the count returned by splitNames.
                    ChatState.listCount = MessageCodec.splitNames(MessageCodec.extractPayload(packet));
                }
                else if(header[0] == 2 && header[1] == 0 && header[2] == 0 && header[3] == 0) {
                    ChatLog.messages[100] = MessageCodec.extractPayload(packet);
                    ChatLog.senders[100] = "SERVER";
                    main.canv.repaint();
                    ChatSocket.shiftMessages();
                }

                ++j;
            }
        }
        catch(IOException e) {
            ChatState.title = e.getMessage();
            main.canv.repaint();
            return;
        }
        catch(StringIndexOutOfBoundsException ex) {
            ChatLog.messages[100] = "Exception 4";
            ChatLog.senders[100] = "SYSTEM";
            main.canv.repaint();
        }
    }

    /**
     * Copies each entry from i + 1 to i for i 0..100, reading up to index 101, so the ChatLog
     * arrays need at least 102 entries; the old slot 0 is lost.
     */
    public static void shiftMessages() {
        int i = 0;
        while(i < 101) {
            ChatLog.senders[i] = ChatLog.senders[i + 1];
            ChatLog.messages[i] = ChatLog.messages[i + 1];
            ++i;
        }
    }

    /**
     * Blanks slots 0..100 (slot 101 is kept) and resets the cursor and scroll before repainting.
     */
    public static void clearMessages() {
        int i = 0;
        while(i < 101) {
            ChatLog.senders[i] = "";
            ChatLog.messages[i] = "";
            ++i;
        }

        ChatLog.cursorY = 5;
        ChatLog.scrollOffset = 0;
        main.canv.repaint();
    }

    /**
     * Each send method needs output already opened by connect. On IOException it stages an error
     * in slot 100 without shifting and sets the title, and the socket is left as it is.
     */
    public static void sendJoinRoom(String room) {
        try {
            output.write(MessageCodec.encodeJoinRoom(room).getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }

    public static void sendLeaveRoom(String room) {
        try {
            output.write(MessageCodec.encodeLeaveRoom(room).getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }

    public static void sendParticipantsRequest(String room) {
        try {
            output.write(MessageCodec.encodeParticipantsRequest(room).getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }

    public static void sendKickVote(String room, String user) {
        try {
            output.write(MessageCodec.encodeKickVote(room, user).getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }

    /**
     * Called from AliveTask on the timer thread, so it can write while connect's thread is
     * reading.
     */
    public static void sendHeartbeat() {
        try {
            output.write(MessageCodec.encodeHeartbeat().getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }

    /**
     * Here user comes before room, but encodeChatMessage takes room first.
     */
    public static void sendChatMessage(String user, String room, String message) {
        try {
            output.write(MessageCodec.encodeChatMessage(room, user, message).getBytes());
            output.flush();
        }
        catch(IOException ex) {
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
            ChatState.title = "Terputus!!";
            main.canv.repaint();
        }
    }
}
