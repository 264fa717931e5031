/*
 * Runs a chat session on its own thread: run posts a connecting status and calls runSession, which
 * opens a socket to Strings.gatewayUrl, keeps its streams in the static fields, sends a login
 * packet, answers the server's challenge with a hashed reply, then reads packets until the stream
 * fails. Each packet's length is taken from its header, and its first four bytes pick how it
 * updates the shared ChatLog arrays or Painter fields. The static send methods write further
 * requests on the same output stream, so they work only after runSession has opened it. New chat
 * lines are placed in slot 100 of ChatLog and then shifted into view by removeOldestMessage.
 */
package yos.config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Canvas;

import yos.chat2.ChatLog;
import yos.chat2.main;
import yos.support.MessageCodec;

/**
 * MainScreen starts it with start(), so the blocking reads in runSession happen on this thread
 * rather than in the key handler.
 */
public final class ChatConnection extends Thread
{
  /**
   * Both streams are opened once by runSession; the send methods write outputStream from the UI
   * thread while this thread reads inputStream.
   */
  public static DataInputStream inputStream;
  public static OutputStream outputStream;
  
    public final void run()
    {
        // The status is shown before Connector.open, which may block until the socket connects.
        Painter.statusText = Strings.connectingMessage;
        ((Canvas)main.canv).repaint();
        runSession();
    }
    
    private static void runSession()
    {
     
     try
     {
            // Connector.open returns a connection type matching the URL scheme, and the cast
            // requires a socket connection.
            SocketConnection connection = (SocketConnection)Connector.open(Strings.gatewayUrl);
            InputConnection inputConnection = connection;
            outputStream = ((OutputConnection)connection).openOutputStream();
            inputStream = inputConnection.openDataInputStream();
            // Each received byte is appended as one char, so character positions in receivedData
            // equal byte offsets in the packet.
            String receivedData = "";
            int readcount, bytesRead, packetLength;
            // Holds the first four bytes of the current packet, which select the handler further
            // down.
            byte[] bytesReceived = new byte[4];


            Painter.statusText = Strings.connectedMessage;
            ((Canvas)main.canv).repaint();
            
            // The login packet goes out before any read; the reply read next carries the challenge
            // answered below.
            String loginPacket = MessageCodec.encodeLogin(Painter.nick);
            outputStream.write(loginPacket.getBytes());
            outputStream.flush();
            Painter.statusText = Strings.loginSentMessage;
            ((Canvas)main.canv).repaint();
            packetLength = 11;
            readcount = 0;
            bytesRead = 0;

            // bytesRead trails readcount by one byte, so at i == 9 it holds byte 8; with bytes 8
            // and 9 equal to 1 and 44 the target becomes 44 + 256 + 9 = 309 bytes. A length of 0
            // or 1 ends the loop at byte 9 or 10 instead of 11.
            for (int i=1; i<=packetLength; i++)
            {
              readcount = inputStream.read();
              // read returns -1 at end of stream; turning that into an IOException lets the catch
              // below show the text as the status.
              if (readcount == -1) throw new IOException("Terputus!!");
              receivedData+=(char)readcount;

              if (i==9)
              {
                  // bytes 8 and 9 hold the payload length
                  packetLength = readcount + (bytesRead*256) + i;
                  Painter.statusText = Strings.replyStatusMessage;
                ((Canvas)main.canv).repaint();

              }
              bytesRead = readcount;
            }
            
              // The challenge is taken from the reply after its first 15 characters and the
              // password is appended before hashing; a reply shorter than 15 characters throws
              // StringIndexOutOfBoundsException, caught at the end of runSession.
              String hashData = MessageCodec.encodeHashed(MessageCodec.extractChallenge(receivedData.substring(15))+Painter.password);

              outputStream.write(hashData.getBytes());
              outputStream.flush();
              // Set when a kick vote naming this user arrives from the current room; the notice is
              // logged and the flag cleared only when a room-message packet is handled.
              boolean leaveFlag = false;

            // runs until the connection ends, which the IOException below reports
            for (int loopCount=0;;loopCount++)
            {
                // Clears the log on the first packet and then on every 95th, at loops 0, 95, 190
                // and so on.
                if (loopCount%95==0) clearMessages();
                receivedData = "";
                readcount=0;
                bytesRead=0;
                // Reset per packet so the previous packet's length and header bytes cannot carry
                // into this one.
                packetLength=11;

                for (int k=0; k<4; k++) // initialize packet header fields
                {
                    bytesReceived[k] = 0;
                }


                for (int i=1; i<=packetLength; i++)
                {
                    // Saving the previous byte before reading the next makes bytesRead hold byte 8
                    // when i reaches 9, the same length rule as the login reply.
                    bytesRead = readcount;
                    readcount = inputStream.read();
                    if (readcount == -1) throw new IOException("Terputus!!");
                    // Bytes are stored as signed Java bytes, so values above 127 wrap negative:
                    // 244 is stored as -12, which is why the header tests below compare with
                    // negative numbers.
                    if (i==1)
                        bytesReceived[0] = (byte)readcount;
                    if (i==2)
                        bytesReceived[1] = (byte)readcount;
                    if (i==3)
                        bytesReceived[2] = (byte)readcount;
                                        if (i==4)
                        bytesReceived[3] = (byte)readcount;
                    receivedData+=(char)readcount;

                    if (i==9)
                    {
                        packetLength = readcount + (bytesRead*256) + i;
                    }
                }

            // Only the first six packets, loopCount 0 to 5, update the status: failure when
            // indexOfTag returns more than 0 for Strings.fieldTag, success otherwise.
            if (MessageCodec.indexOfTag(receivedData,Strings.fieldTag)>0 && loopCount<6)
            {
                Painter.statusText = Strings.bosFailedMessage;
                ((Canvas)main.canv).repaint();
            }
            else
            {

                if (loopCount<6)
                {
                    Painter.statusText = Strings.bosSuccessMessage;
                    ((Canvas)main.canv).repaint();
                }

            }
            // Acted on only when the packet holds Strings.kickVotePrefix followed by the
            // lower-cased nick and its source equals the current room ignoring case; the user then
            // leaves that room.
            if (MessageCodec.indexOfTag(receivedData,Strings.kickVotePrefix+Painter.nick.toLowerCase())>0)
            {
                if ((MessageCodec.extractSource(receivedData).toLowerCase().compareTo(Painter.roomName.toLowerCase()))==0)
                {
                    sendLeaveRoom(Painter.roomName);
                    leaveFlag = true;
                }
            }

            // Called for every packet before its header is examined; the room-message branch below
            // then reads MessageCodec.frames and frameCount.
            MessageCodec.splitFrames(receivedData);


            // Handles messages whose destination matches the current room ignoring case; each
            // frame from index 1 on with non-empty text and source is placed in slot 100 and
            // shifted in, and frame 0 is skipped.
            if (bytesReceived[0] == 2 && bytesReceived[1] == 1 && bytesReceived[2] == -12 && bytesReceived[3]==0)
            {

                if ((MessageCodec.extractDest(receivedData).toLowerCase()).compareTo(Painter.roomName.toLowerCase())==0)
                {
                    // removeOldestMessage copies slot 101 into slot 100 on each shift, so this
                    // room name reaches slot 100 after the first shift.
                    ChatLog.senders[101] = MessageCodec.extractDest(receivedData);
                    for (int n=1;n<MessageCodec.frameCount;n++)
                    {
                        if (MessageCodec.extractText(MessageCodec.frames[n]).length()>0)
                            if (MessageCodec.extractSource(MessageCodec.frames[n]).length()>0)
                            {
                                ChatLog.messages[100] = MessageCodec.extractText(MessageCodec.frames[n]);
                                ChatLog.senders[100] = MessageCodec.extractSource(MessageCodec.frames[n]);
                                ((Canvas)main.canv).repaint();
                                removeOldestMessage();
                            }
                    }


                // Clears ChatLog.freezeFlag after room messages unless the chat menu has set
                // toggleFlag to 1.
                if (MainScreen.toggleFlag==0)
                        {
                        ChatLog.freezeFlag=0;
                    }
                }

                if (leaveFlag==true)
                {
                    ChatLog.messages[100] = Strings.kickerLoserMessage;
                    ChatLog.senders[100] = Strings.systemSender;
                    ((Canvas)main.canv).repaint();
                    removeOldestMessage();
                    leaveFlag = false;
                }
            }
            else if (bytesReceived[0] == 2 && bytesReceived[1] == 2 && bytesReceived[2] == -60 && bytesReceived[3] == 0)
            {
               String names; // list entries
 
               names = MessageCodec.extractPayload(receivedData);
               int listCount = MessageCodec.splitNames(names);
               // Clamps splitNames's result to the list capacity, e.g. 30 becomes 25 with 25 slots
               // and -1 becomes 0, so drawList reads at most listItems.length entries.
               Painter.lastCode = Math.max(0, Math.min(listCount, Painter.listItems.length));
            }
            else if (bytesReceived[0] == 2 && bytesReceived[1] == 0 && bytesReceived[2] == 0 && bytesReceived[3]==0)
            {
               // The payload is shown as a log line from SERVER.
               ChatLog.messages[100] = MessageCodec.extractPayload(receivedData);
               ChatLog.senders[100] = "SERVER";
                ((Canvas)main.canv).repaint();
                removeOldestMessage();
            }
        }

        }
        catch (IOException e)
        {
           // Any read or write failure ends the session: the message becomes the status,
           // runSession returns and the thread ends.
           Painter.statusText = e.getMessage();
            ((Canvas)main.canv).repaint();
        }

        catch (StringIndexOutOfBoundsException e)
        {
            // A malformed packet also ends the session; the notice sits in slot 100 without a
            // shift.
            ChatLog.messages[100] = "Exception 4";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
        }

    }



    /**
     * Each entry i from 0 to 100 takes entry i + 1: entry 0 is dropped, the line in 100 moves to
     * 99, and 101 is copied into 100 without being cleared. The arrays need at least 102 entries;
     * MainScreen allocates 106.
     */
    public static void removeOldestMessage()
    {
        for (int i3=0;i3<101;i3++)
        {
            ChatLog.senders[i3] = ChatLog.senders[i3+1];
            ChatLog.messages[i3] = ChatLog.messages[i3+1];
        }
    }

    /**
     * Blanks entries 0 to 100 and resets the chat view's cursor and scroll; entries from 101 up
     * keep their values.
     */
    public static void clearMessages()
    {
        for (int i3=0;i3<101;i3++)
        {
            ChatLog.senders[i3] = "";
            ChatLog.messages[i3] = "";
        }
        ChatLog.cursorY = 5;
        ChatLog.scrollOffset=0;
        ((Canvas)main.canv).repaint();
    }

    /**
     * Encodes, writes and flushes on the caller's thread, so outputStream must already be open. A
     * write failure sets the status and places an error line in slot 100 without shifting it in.
     */
    public static void sendJoinRoom(String room)
    {
        byte[] JoinRoomPacket;
        JoinRoomPacket = MessageCodec.encodeJoinRoom(room).getBytes();
        try
    {

        outputStream.write(JoinRoomPacket);
        outputStream.flush();
    }
    catch (IOException e)
        {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

     /**
      * Same write and error handling as sendJoinRoom; runSession also calls it when a kick vote
      * from the current room names this user.
      */
     public static void sendLeaveRoom(String room)
    {
        byte[] LeaveRoomPacket;
        LeaveRoomPacket = MessageCodec.encodeLeaveRoom(room).getBytes();
        try
    {

        outputStream.write(LeaveRoomPacket);
        outputStream.flush();
    }
    catch (IOException e)
        {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      /**
       * Same write and error handling as sendJoinRoom.
       */
      public static void sendParticipantsRequest(String room)
    {
        byte[] ParticipantsRequestPacket;
        ParticipantsRequestPacket = MessageCodec.encodeParticipantsRequest(room).getBytes();
        try
    {

        outputStream.write(ParticipantsRequestPacket);
        outputStream.flush();
    }
    catch (IOException e) {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      /**
       * MainScreen passes the name picked on the participants list as user.
       */
      public static void sendKickVote(String room, String user)
    {
        byte[] KickVotePacket;
        KickVotePacket = MessageCodec.encodeKickVote(room, user).getBytes();
        try
    {

        outputStream.write(KickVotePacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      /**
       * Writes MessageCodec's heartbeat packet with the same error handling.
       */
      public static void sendRefresh()
    {
        byte[] RefreshPacket;
        RefreshPacket = MessageCodec.encodeHeartbeat().getBytes();
        try
    {

        outputStream.write(RefreshPacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      /**
       * Parameters reach encodeChatMessage in the order room, user, message. MainScreen echoes the
       * sent text into the log itself.
       */
      public static void sendChatMessage(String user, String room, String message)
    {
       byte[] ChatPacket;
        ChatPacket = MessageCodec.encodeChatMessage(room, user, message).getBytes();
        try
    {

        outputStream.write(ChatPacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatLog.messages[100] = "Kesalahan";
            ChatLog.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }
}
