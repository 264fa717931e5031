package yos.config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Canvas;

public final class ChatConnection extends Thread
{
  public static DataInputStream inputStream;
  public static OutputStream outputStream;
  
    public final void run()
    {
        Painter.statusText = Strings.connectingMessage;
        ((Canvas)main.canv).repaint();
        runSession();
    }
    
    private static void runSession()
    {
     
     try
     {
            SocketConnection connection = (SocketConnection)Connector.open(Strings.serverUrl);
            InputConnection inputConnection = connection;
            outputStream = ((OutputConnection)connection).openOutputStream();
            inputStream = inputConnection.openDataInputStream();
            String receivedData = "";
            int readcount, bytesRead, packetLength;
            byte[] bytesReceived = new byte[4];


            Painter.statusText = Strings.connectedMessage;
            ((Canvas)main.canv).repaint();
            
            String loginPacket = MessageCodec.encodeText(Painter.nick);
            outputStream.write(loginPacket.getBytes());
            outputStream.flush();
            Painter.statusText = Strings.loginSentMessage;
            ((Canvas)main.canv).repaint();
            packetLength = 11;
            readcount = 0;
            bytesRead = 0;

            for (int i=1; i<=packetLength; i++)
            {
              readcount = inputStream.read();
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
            
              String hashData = MessageCodec.encodeHashed(MessageCodec.extractCount(receivedData.substring(15))+Painter.password);

              outputStream.write(hashData.getBytes());
              outputStream.flush();
              boolean leaveFlag = false;

            for (int loopCount=0;loopCount<2000;loopCount++)
            {
                if (loopCount%95==0) clearMessages();
                receivedData = "";
                readcount=0;
                bytesRead=0;
                packetLength=11;

                for (int k=0; k<4; k++) // initialize packet header fields
                {
                    bytesReceived[k] = 0;
                }


                for (int i=1; i<=packetLength; i++)
                {
                    bytesRead = readcount;
                    readcount = inputStream.read();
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

            if (MessageCodec.indexOfMarker(receivedData,Strings.statusMarker)>0 && loopCount<6)
            {
                Painter.statusText = Strings.markerFoundMessage;
                ((Canvas)main.canv).repaint();
            }
            else
            {

                if (loopCount<6)
                {
                    Painter.statusText = Strings.markerMissingMessage;
                    ((Canvas)main.canv).repaint();
                }

            }
            if (MessageCodec.indexOfMarker(receivedData,Strings.nickMarkerPrefix+Painter.nick.toLowerCase())>0)
            {
                if ((MessageCodec.extractSource(receivedData).toLowerCase().compareTo(Painter.roomName.toLowerCase()))==0)
                {
                    sendLeaveRoom(Painter.roomName);
                    leaveFlag = true;
                }
            }

            MessageCodec.splitPackets(receivedData);


            if (bytesReceived[0] == 2 && bytesReceived[1] == 1 && bytesReceived[2] == -12 && bytesReceived[3]==0)
            {

                if ((MessageCodec.extractDest(receivedData).toLowerCase()).compareTo(Painter.roomName.toLowerCase())==0)
                {
                    ChatScreen.senders[101] = MessageCodec.extractDest(receivedData);
                    for (int firstCount=1;firstCount<MessageCodec.messageCount;firstCount++)
                    {
                        if (MessageCodec.extractText(MessageCodec.messages[firstCount]).length()>0)
                            if (MessageCodec.extractSource(MessageCodec.messages[firstCount]).length()>0)
                            {
                                ChatScreen.texts[100] = MessageCodec.extractText(MessageCodec.messages[firstCount]);
                                ChatScreen.senders[100] = MessageCodec.extractSource(MessageCodec.messages[firstCount]);
                                ((Canvas)main.canv).repaint();
                                removeOldestMessage();
                            }
                    }


                if (MainScreen.toggleFlag==0)
                        {
                        ChatScreen.needsScroll=0;
                    }
                }

                if (leaveFlag==true)
                {
                    ChatScreen.texts[100] = Strings.leftRoomText;
                    ChatScreen.senders[100] = Strings.leftRoomSender;
                    ((Canvas)main.canv).repaint();
                    removeOldestMessage();
                    leaveFlag = false;
                }
            }
            else if (bytesReceived[0] == 2 && bytesReceived[1] == 2 && bytesReceived[2] == -60 && bytesReceived[3] == 0)
            {
               String decodedIDs; // list entries
 
               decodedIDs = MessageCodec.extractSender(receivedData);
               int listCount = MessageCodec.splitMessages(decodedIDs);
               Painter.lastCode = Math.max(0, Math.min(listCount, Painter.listItems.length));
            }
            else if (bytesReceived[0] == 2 && bytesReceived[1] == 0 && bytesReceived[2] == 0 && bytesReceived[3]==0)
            {
               ChatScreen.texts[100] = MessageCodec.extractSender(receivedData);
               ChatScreen.senders[100] = "SERVER";
                ((Canvas)main.canv).repaint();
                removeOldestMessage();
            }
        }

        }
        catch (IOException e)
        {
           Painter.statusText = e.getMessage();
            ((Canvas)main.canv).repaint();
        }

        catch (StringIndexOutOfBoundsException e)
        {
            ChatScreen.texts[100] = "Exception 4";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
        }

    }



    public static void removeOldestMessage()
    {
        for (int i3=0;i3<101;i3++)
        {
            ChatScreen.senders[i3] = ChatScreen.senders[i3+1];
            ChatScreen.texts[i3] = ChatScreen.texts[i3+1];
        }
    }

    public static void clearMessages()
    {
        for (int i3=0;i3<101;i3++)
        {
            ChatScreen.senders[i3] = "";
            ChatScreen.texts[i3] = "";
        }
        ChatScreen.cursorY = 5;
        ChatScreen.scrollOffset=0;
        ((Canvas)main.canv).repaint();
    }

    public static void sendJoinRoom(String room)
    {
        byte[] JoinRoomPacket;
        JoinRoomPacket = MessageCodec.encodeVariantBf(room).getBytes();
        try
    {

        outputStream.write(JoinRoomPacket);
        outputStream.flush();
    }
    catch (IOException e)
        {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

     public static void sendLeaveRoom(String room)
    {
        byte[] LeaveRoomPacket;
        LeaveRoomPacket = MessageCodec.encodeVariantC0(room).getBytes();
        try
    {

        outputStream.write(LeaveRoomPacket);
        outputStream.flush();
    }
    catch (IOException e)
        {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      public static void sendCreateRoom(String room)
    {
        byte[] CreateRoomPacket;
        CreateRoomPacket = MessageCodec.encodeVariantC3(room).getBytes();
        try
    {

        outputStream.write(CreateRoomPacket);
        outputStream.flush();
    }
    catch (IOException e) {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      public static void sendInvite(String room, String user)
    {
        byte[] InvitePacket;
        InvitePacket = MessageCodec.encodeTwoParts(room, user).getBytes();
        try
    {

        outputStream.write(InvitePacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      public static void sendRefresh()
    {
        byte[] RefreshPacket;
        RefreshPacket = MessageCodec.encodeEmpty().getBytes();
        try
    {

        outputStream.write(RefreshPacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }

      public static void sendChatMessage(String user, String room, String message)
    {
       byte[] ChatPacket;
        ChatPacket = MessageCodec.encodeThreeParts(room, user, message).getBytes();
        try
    {

        outputStream.write(ChatPacket);
        outputStream.flush();
    }
    catch (IOException e)
    {
            Painter.statusText = "Terputus!!";
            ChatScreen.texts[100] = "Kesalahan";
            ChatScreen.senders[100] = "SYSTEM";
        ((Canvas)main.canv).repaint();
    }
    }
}
