/*
 * Runs a chat client on one canvas that paints one of four views chosen by the static screenState:
 * login, room entry, chat log and participant list. Keys move the highlight or switch views, and
 * FIRE either opens a text box or sends a request through ChatSocket. The nick, password and room
 * text boxes come back through commandAction, which saves them to RmsStore records 1 to 3 and
 * copies them into ChatState. Much of the state is static and shared with ChatLog and ChatState,
 * which read screenState, deleteMode, roomFrozen, listScroll and the screen size that paint
 * records on each frame.
 */
package yos.chat;

import compat.Platform;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.core.main;
import yos.chat2.ChatSocket;
import yos.chat2.RmsStore;
import yos.config.Strings;
import yos.support.MessageCodec;

public final class ChatCanvas extends Canvas implements CommandListener {

    private TextBox nickBox;
    private TextBox passwordBox;
    private TextBox roomBox;
    private TextBox messageBox;
    /**
     * Drives paint: 1 is login, 2 is room entry, 3 is the chat log and 4 is the list; any other
     * value leaves the canvas unpainted.
     */
    public static int screenState;
    /**
     * Updated on every paint so that ChatLog can lay out without a Graphics handle; it is zero
     * until the first paint.
     */
    public static int screenHeight;
    public static String label = "asic";
    public static int screenWidth;
    /**
     * Picks the status line on the login screen and gates the login button: only the value 1 lets
     * FIRE open the room screen. This class never changes it.
     */
    public static int loginStatus = 0;
    public main midlet;
    public static RmsStore store;
    /**
     * Used only in the chat view: 1 means the menu is open, so FIRE acts on selections 2 to 6; 0
     * means FIRE opens the message box.
     */
    public static int deleteMode = 0;
    /**
     * Toggled together with ChatLog.frozen; the menu label is read from this flag and the
     * auto-scroll from the other.
     */
    public static int roomFrozen = 0;
    /**
     * Top y of the participant list; drawList moves it by one row when the highlighted row nears
     * an edge, and a participants request resets it to 20.
     */
    public static int listScroll = 20;
    private Command nickBackCmd;
    private Command nickOkCmd;
    private Command passOkCmd;
    private Command passBackCmd;
    private Command roomBackCmd;
    private Command roomOkCmd;
    private Command msgBackCmd;
    private Command sendCmd;

    /**
     * Loads the saved nick, password and room from records 1 to 3 before building the UI. It then
     * fills the room names and the first 105 log slots with empty strings, because drawChat calls
     * length() on slots 1 to 100.
     */
    public ChatCanvas(main midlet) {
        this.midlet = midlet;
        store = new RmsStore();
        store.open();
        ChatState.nickname = store.getRecord(1);
        ChatState.password = store.getRecord(2);
        ChatState.roomName = store.getRecord(3);
        store.close();

        // Each box accepts up to 420 characters; only the password box masks its input.
        nickBox = new TextBox("Nick Mig33 :", "", 420, 0);
        messageBox = new TextBox("Tulis Pesan :", "", 420, 0);
        roomBox = new TextBox("Nama Room :", "", 420, 0);
        passwordBox = new TextBox("Password :", "", 420, TextField.PASSWORD);

        msgBackCmd = new Command("Kembali", Command.BACK, 0);
        sendCmd = new Command("Kirim", Command.OK, 0);
        roomBackCmd = new Command("Kembali", Command.BACK, 0);
        roomOkCmd = new Command("Ok", Command.OK, 0);
        nickBackCmd = new Command("Kembali", Command.BACK, 0);
        nickOkCmd = new Command("Ok", Command.OK, 0);
        passBackCmd = new Command("Kembali", Command.BACK, 0);
        passOkCmd = new Command("Ok", Command.OK, 0);

        nickBox.addCommand(nickOkCmd);
        nickBox.addCommand(nickBackCmd);
        passwordBox.addCommand(passOkCmd);
        passwordBox.addCommand(passBackCmd);
        roomBox.addCommand(roomOkCmd);
        roomBox.addCommand(roomBackCmd);
        messageBox.addCommand(sendCmd);
        messageBox.addCommand(msgBackCmd);

        setCommandListener(this);
        // Starts with item 1 highlighted; each widget draws its highlight when its own number
        // equals selectedIndex.
        ChatState.selectedIndex = 1;
        ChatLog.senders = new String[106];
        ChatLog.messages = new String[106];
        ChatState.roomNames = new String[25];

        int i = 0;
        while (i < 25) {
            ChatState.roomNames[i] = "";
            i++;
        }

        i = 0;
        while (i < 105) {
            ChatLog.messages[i] = "";
            ChatLog.senders[i] = "";
            i++;
        }
    }

    /**
     * Stores the size before dispatching, because ChatLog reads it through getViewWidth and
     * getViewHeight while drawing.
     */
    public final void paint(Graphics g) {
        screenHeight = getHeight();
        screenWidth = getWidth();

        switch (screenState) {
        case 1:
            ChatState.drawLoginScreen(g, getWidth(), getHeight());
            break;

        case 2:
            ChatState.drawRoomScreen(g, getWidth(), getHeight());
            break;

        case 3:
            ChatLog.drawChat(g, getWidth(), getHeight());
            break;

        case 4:
            // Selection numbers 1 to 25, one per roomNames slot. drawList reads them in reverse,
            // so with listOffset 3 rows 0, 1 and 2 match selections 3, 2 and 1.
            int[] indices = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 };
            ChatState.drawList(g, ChatState.roomNames, 10, listScroll, getWidth(), ChatState.listOffset, indices);
            ChatState.drawSoftKeys(g, getWidth(), getHeight(), "Kembali", "Pilih");
            break;
        }
    }

    /**
     * The Platform hook gets the command first and consumes it when it returns true. Every branch
     * below ends by showing this canvas again.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        if (Platform.handleCommand(this, cmd, disp)) {
            return;
        }

        if (cmd == nickOkCmd) {
            store.open();
            // Grows the store with empty records while it holds fewer than four, so the fixed id
            // written next already exists.
            for (int n = store.getRecordCount(); n < 4; n++) {
                store.addRecord("");
            }
            // Record 1 holds the nick, 2 the password and 3 the room, which is the layout the
            // constructor reads back.
            store.setRecord(nickBox.getString(), 1);
            store.close();
            ChatState.nickname = nickBox.getString();

            ((Canvas) this).repaint();
            main.curr = this;
            main.dsp.setCurrent(this);
        }

        // Uses a non-short-circuit OR over four reference tests; any back command shows the canvas
        // again without saving anything.
        boolean backCmd = (cmd == nickBackCmd) | (cmd == passBackCmd) | (cmd == roomBackCmd) | (cmd == msgBackCmd);
        if (backCmd) {
            main.curr = this;
            main.dsp.setCurrent(this);
        }

        if (cmd == passOkCmd) {
            store.open();
            for (int n = store.getRecordCount(); n < 4; n++) {
                store.addRecord("");
            }
            store.setRecord(passwordBox.getString(), 2);
            store.close();
            ChatState.password = passwordBox.getString();

            ((Canvas) this).repaint();
            main.curr = this;
            main.dsp.setCurrent(this);
        }

        if (cmd == roomOkCmd) {
            store.open();
            for (int n = store.getRecordCount(); n < 4; n++) {
                store.addRecord("");
            }
            store.setRecord(roomBox.getString(), 3);
            store.close();
            ChatState.roomName = roomBox.getString();

            ((Canvas) this).repaint();
            main.curr = this;
            main.dsp.setCurrent(this);
        }

        // Empty text is ignored, so the message box stays on screen.
        if (cmd == sendCmd && messageBox.getString().compareTo("") != 0) {
            ChatSocket.sendChatMessage(ChatState.nickname, ChatState.roomName, messageBox.getString());
            // The sent line is written into slot 100, the last slot drawChat shows, before
            // shiftMessages runs; the box is then cleared for the next message.
            ChatLog.senders[100] = ChatState.nickname;
            ChatLog.messages[100] = messageBox.getString();
            deleteMode = 0;
            ((Canvas) this).repaint();
            ChatSocket.shiftMessages();
            messageBox.setString("");
            main.curr = this;
            main.dsp.setCurrent(this);
        }
    }

    /**
     * Turns the key into a game action and overrides it for the soft keys. UP (1) and DOWN (6)
     * move the highlight through MessageCodec, LEFT (2) and RIGHT (5) step between screens, FIRE
     * (8) runs the highlighted item, and 250 handles the left soft key.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);

        // Left soft key acts as 250, right soft key as FIRE
        if (keyCode == -6) {
            gameAction = 250;
        } else if (keyCode == -7) {
            gameAction = 8;
        }

        ((Canvas) this).repaint();

        switch (gameAction) {
        case 1:
            MessageCodec.navigateUp(screenState);
            ((Canvas) this).repaint();
            break;

        case 6:
            MessageCodec.navigateDown(screenState);
            ((Canvas) this).repaint();
            break;

        case 2:
            deleteMode = 0;
            // LEFT never goes below the login screen.
            if (screenState != 1) {
                --screenState;
                ChatState.selectedIndex = 1;
            }
            ((Canvas) this).repaint();
            break;

        case 5:
            deleteMode = 0;
            // RIGHT stops at the chat view, so these keys never reach screen 4.
            if (screenState < 3) {
                ++screenState;
                ChatState.selectedIndex = 1;
            }
            ((Canvas) this).repaint();
            break;

        case 8:
            if (screenState == 1) {
                if (ChatState.selectedIndex == 1) {
                    main.curr = nickBox;
                    main.dsp.setCurrent(nickBox);
                    nickBox.setCommandListener(this);
                } else if (ChatState.selectedIndex == 2) {
                    main.curr = passwordBox;
                    main.dsp.setCurrent(passwordBox);
                    passwordBox.setCommandListener(this);
                } else if (ChatState.selectedIndex == 3) {
                    // The login button starts a new ChatSocket thread and opens the room screen
                    // only when loginStatus is 1. Otherwise it puts the error string in
                    // headerText, which the room screen displays.
                    if (loginStatus == 1) {
                        ChatState.selectedIndex = 1;
                        screenState = 2;
                        ChatSocket connection = new ChatSocket();
                        connection.start();
                        ((Canvas) this).repaint();
                    } else {
                        ChatState.headerText = Strings.errorMessage;
                        ((Canvas) main.canv).repaint();
                    }
                }
            } else if (screenState == 2) {
                if (ChatState.selectedIndex == 1) {
                    main.curr = roomBox;
                    main.dsp.setCurrent(roomBox);
                    roomBox.setCommandListener(this);
                } else if (ChatState.selectedIndex == 2) {
                    // The log is cleared before the join request so the room opens with an empty
                    // log.
                    ChatState.selectedIndex = 1;
                    screenState = 3;
                    ChatSocket.clearMessages();
                    ChatSocket.sendJoinRoom(ChatState.roomName);
                    ((Canvas) this).repaint();
                }
            } else if (screenState == 3) {
                // With the menu closed, FIRE writes a message. With it open, selections match the
                // wide buttons in ChatLog.drawChat: 2 exits, 3 toggles freeze, 4 clears, 5 asks
                // for participants and 6 leaves the room.
                if (deleteMode == 0) {
                    main.curr = messageBox;
                    main.dsp.setCurrent(messageBox);
                    messageBox.setCommandListener(this);
                } else if (ChatState.selectedIndex == 6) {
                    ChatSocket.sendLeaveRoom(ChatState.roomName);
                    screenState = 2;
                    ChatState.selectedIndex = 1;
                    deleteMode = 0;
                    ((Canvas) this).repaint();
                } else if (ChatState.selectedIndex == 5) {
                    listScroll = 20;
                    ChatSocket.sendParticipantsRequest(ChatState.roomName);
                    ChatState.selectedIndex = 1;
                    deleteMode = 0;
                    ((Canvas) this).repaint();
                } else if (ChatState.selectedIndex == 4) {
                    ChatSocket.clearMessages();
                    ChatState.selectedIndex = 1;
                    deleteMode = 0;
                    ((Canvas) this).repaint();
                } else if (ChatState.selectedIndex == 3) {
                    // Both flags change together so the button label and the scrolling behaviour
                    // agree.
                    if (roomFrozen != 1) {
                        roomFrozen = 1;
                        ChatLog.frozen = 1;
                        deleteMode = 0;
                    } else {
                        roomFrozen = 0;
                        ChatLog.frozen = 0;
                    }
                    ChatState.selectedIndex = 1;
                    deleteMode = 0;
                    ((Canvas) this).repaint();
                } else if (ChatState.selectedIndex == 2) {
                    midlet.exitMIDlet();
                }
            }

            // This runs after the chain above, so it acts only when the screen was already 4. The
            // name is taken from index listOffset minus selectedIndex: with listOffset 3 and
            // selection 1 it is roomNames[2], the last row drawn.
            if (screenState == 4) {
                ChatSocket.sendKickVote(ChatState.roomName, ChatState.roomNames[ChatState.listOffset - ChatState.selectedIndex]);
                ChatState.selectedIndex = 1;
                screenState = 3;
                ((Canvas) this).repaint();
            }
            break;

        // The left soft key exits from login, returns from room to login, opens or closes the chat
        // menu, and leaves the list for the chat view.
        case 250:
            if (screenState == 1) {
                midlet.exitMIDlet();
            }

            if (screenState == 2) {
                ChatState.selectedIndex = 1;
                screenState = 1;
                ((Canvas) this).repaint();
            }

            // Each test sees the value the previous one may have just set. Checking screen 4 last
            // keeps a return from the list from also toggling the menu.
            if (screenState == 3) {
                if (deleteMode == 1) {
                    ChatState.selectedIndex = 1;
                    deleteMode = 0;
                } else {
                    // Opening the menu highlights Leave, the top button.
                    ChatState.selectedIndex = 6;
                    deleteMode = 1;
                }
                ((Canvas) this).repaint();
            }

            if (screenState == 4) {
                ChatState.selectedIndex = 1;
                screenState = 3;
            }
            break;
        }
    }
}
