package yos.chat2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import yos.config.Strings;
import yos.support.MessageCodec;

public final class ChatSocket extends Thread {
    public static DataInputStream input;
    public static OutputStream output;

    public ChatSocket() {
    }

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
            String capturedPacket = "";
            ChatState.title = Strings.loginWaitMessage;
            main.canv.repaint();
            output.write(MessageCodec.encodeLogin(ChatState.nick).getBytes());
            output.flush();
            ChatState.title = Strings.loginRetryMessage;
            main.canv.repaint();
            int capturedSize = 11;
            int capturedB2 = 0;
            int i = 1;
            // Header bytes 8 and 9 carry the payload length
            while(i <= capturedSize) {
                int temp_b2 = capturedB2;
                capturedB2 = input.read();
                if(capturedB2 == -1) throw new IOException("Terputus!!");
                capturedPacket = capturedPacket + (((char)capturedB2));
                if(i == 9) {
                    capturedSize = capturedB2 + temp_b2 * 256 + i;
                    ChatState.title = Strings.loginSuccessMessage;
                    main.canv.repaint();
                }

                ++i;
            }

            capturedPacket = capturedPacket.substring(15);
            String encryptionCode = MessageCodec.extractChallenge(capturedPacket);
            encryptionCode = encryptionCode + ChatState.password;
            output.write(MessageCodec.encodeHashed(encryptionCode).getBytes());
            output.flush();
            // Set once a kick vote against the user was answered; reported on the next room packet
            int kickCtr = 0;
            int j = 0;
            // Runs until the connection ends, which the IOException below reports.
            while(true) {
                if(j % 95 == 0) {
                    ChatSocket.clearMessages();
                }

                capturedPacket = "";
                capturedB2 = 0;
                capturedSize = 11;
                i = 1;
                byte[] capturedBytes = new byte[4];
                int k = 0;
                while(k < 4) {
                    capturedBytes[k] = 0;
                    ++k;
                }

                while(i <= capturedSize) {
                    int temp_b2 = capturedB2;
                    capturedB2 = input.read();
                    if(capturedB2 == -1) throw new IOException("Terputus!!");
                    if(i == 1) {
                        capturedBytes[0] = ((byte)capturedB2);
                    }

                    if(i == 2) {
                        capturedBytes[1] = ((byte)capturedB2);
                    }

                    if(i == 3) {
                        capturedBytes[2] = ((byte)capturedB2);
                    }

                    if(i == 4) {
                        capturedBytes[3] = ((byte)capturedB2);
                    }

                    capturedPacket = capturedPacket + (((char)capturedB2));
                    if(i == 9) {
                        capturedSize = capturedB2 + temp_b2 * 256 + i;
                    }

                    ++i;
                }

                if(MessageCodec.indexOfTag(capturedPacket, Strings.fieldTag) > 0) {
                    if(j < 6) {
                        ChatState.title = Strings.bosFailedMessage;
                        main.canv.repaint();
                    }
                }
                else if(j < 6) {
                    ChatState.title = Strings.bosSuccessMessage;
                    main.canv.repaint();
                }

                if(MessageCodec.indexOfTag(capturedPacket, Strings.kickVotePrefix + ChatState.nick.toLowerCase()) > 0 && (MessageCodec.extractSource(capturedPacket).toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0)) {
                    ChatSocket.sendLeaveRoom(ChatState.room);
                    kickCtr = 1;
                }

                MessageCodec.splitFrames(capturedPacket);
                if(capturedBytes[0] == 2 && capturedBytes[1] == 1 && capturedBytes[2] == -12 && capturedBytes[3] == 0) {
                    if(MessageCodec.extractDest(capturedPacket).toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0) {
                        ChatLog.senders[101] = MessageCodec.extractDest(capturedPacket);
                        int a2 = 1;
                        while(a2 < MessageCodec.messageCount) {
                            if(MessageCodec.extractText(MessageCodec.messages[a2]).length() > 0) {
                                if(MessageCodec.extractSource(MessageCodec.messages[a2]).length() > 0) {
                                    ChatLog.messages[100] = MessageCodec.extractText(MessageCodec.messages[a2]);
                                    ChatLog.senders[100] = MessageCodec.extractSource(MessageCodec.messages[a2]);
                                    main.canv.repaint();
                                    ChatSocket.shiftMessages();
                                }
                            }

                            ++a2;
                        }

                        if(ChatCanvas.frozen == 0) {
                            ChatLog.freezeFlag = 0;
                        }
                    }

                    if(kickCtr == 1) {
                        ChatLog.messages[100] = Strings.kickerLoserMessage;
                        ChatLog.senders[100] = Strings.systemSender;
                        main.canv.repaint();
                        ChatSocket.shiftMessages();
                        kickCtr = 0;
                    }
                }
                else if(capturedBytes[0] == 2 && capturedBytes[1] == 2 && capturedBytes[2] == -60 && capturedBytes[3] == 0) {
                    String onlineUsers = MessageCodec.extractPayload(capturedPacket);
                    ChatState.listCount = MessageCodec.splitNames(onlineUsers);
                }
                else if(capturedBytes[0] == 2 && capturedBytes[1] == 0 && capturedBytes[2] == 0 && capturedBytes[3] == 0) {
                    ChatLog.messages[100] = MessageCodec.extractPayload(capturedPacket);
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

    public static void shiftMessages() {
        int i = 0;
        while(i < 101) {
            ChatLog.senders[i] = ChatLog.senders[i + 1];
            ChatLog.messages[i] = ChatLog.messages[i + 1];
            ++i;
        }
    }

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
