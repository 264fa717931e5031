/*
 * Drives the whole interface as a four-screen state machine kept in the static state field: 1 is
 * the login form, 2 the room entry form, 3 the chat log and 4 the room list, each painted by
 * LoginState or ChatLog. Key presses move between screens and pick items through the shared
 * LoginState.selected index. FIRE on a field swaps the display to a TextBox whose OK or Send
 * command comes back through commandAction. Nick, password and room are kept as records 1 to 3 of
 * an RmsStore, read once in the constructor and rewritten on each OK. Network work goes through
 * ChatSocket's static methods and a ChatSocket thread started at login.
 */
package yos.chat3;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import yos.chat2.ChatSocket;
import yos.chat2.main;
import yos.config.Strings;
import yos.support.MessageCodec;

/**
 * Main UI canvas for the application.
 */
public final class ChatCanvas extends Canvas implements CommandListener {

    /**
     * Current screen: 1 login, 2 room entry, 3 chat log, 4 room list; paint and keyPressed both
     * switch on it, and any other value paints nothing.
     */
    public static int state;
    public static String tag = "asic";
    /**
     * Canvas size as of the last paint; ChatLog.getScreenHeight and getScreenWidth return these,
     * so they read 0 until the first paint has run.
     */
    public static int formHeight;
    public static int formWidth;
    /**
     * Login readiness read by FIRE on the Masuk button and by LoginState.drawLogin: 0 waiting, 1
     * ready, 2 and 3 error texts; only 1 lets login go ahead.
     */
    public static int status = 0;
    public main midlet;
    public static yos.chat2.RmsStore store;
    /**
     * 1 while the chat-screen menu is open, toggled by the left soft key; with 0, FIRE on the chat
     * screen opens the message box instead.
     */
    public static int deleteMode = 0;
    /**
     * Freeze toggle, mirrored into ChatLog.roomPause; ChatLog uses it to choose between the Freez
     * room and UnFreez room labels.
     */
    public static int roomFrozen = 0;
    /**
     * Y of the first room-list row; drawRoomList nudges it to keep the highlighted row visible,
     * and the Kick menu entry resets it to 20.
     */
    public static int scrollOffset = 20;

    private TextBox nickBox;
    private TextBox passwordBox;
    private TextBox roomBox;
    private TextBox messageBox;
    private Command backMessageCommand;
    private Command sendCommand;
    private Command backRoomCommand;
    private Command okRoomCommand;
    private Command backNickCommand;
    private Command okNickCommand;
    private Command okPasswordCommand;
    private Command backPasswordCommand;

    /**
     * Loads the saved login fields, builds the four input boxes with their commands and allocates
     * the shared log and room arrays, which must exist before the first paint of the chat screen
     * or room list.
     */
    public ChatCanvas(main midlet) {
        this.midlet = midlet;
        store = new yos.chat2.RmsStore();
        store.open();

        // Record numbers 1, 2 and 3 are the same ones commandAction writes back for nick, password
        // and room.
        LoginState.nickname = store.getRecord(1);
        LoginState.password = store.getRecord(2);
        LoginState.roomName = store.getRecord(3);

        store.close();

        // Each box accepts up to 420 characters; only the password box uses the PASSWORD
        // constraint.
        nickBox = new TextBox("Nick Mig33 :", "", 420, 0);
        messageBox = new TextBox("Tulis Pesan :", "", 420, 0);
        roomBox = new TextBox("Nama Room :", "", 420, 0);
        passwordBox = new TextBox("Password :", "", 420, TextField.PASSWORD);

        // Types 2 and 4 are Command.BACK and Command.OK, so each box gets one back and one confirm
        // command, all at priority 0.
        backMessageCommand = new Command("Kembali", 2, 0);
        sendCommand = new Command("Kirim", 4, 0);
        backRoomCommand = new Command("Kembali", 2, 0);
        okRoomCommand = new Command("Ok", 4, 0);
        backNickCommand = new Command("Kembali", 2, 0);
        okNickCommand = new Command("Ok", 4, 0);
        backPasswordCommand = new Command("Kembali", 2, 0);
        okPasswordCommand = new Command("Ok", 4, 0);

        nickBox.addCommand(okNickCommand);
        nickBox.addCommand(backNickCommand);
        passwordBox.addCommand(okPasswordCommand);
        passwordBox.addCommand(backPasswordCommand);
        roomBox.addCommand(okRoomCommand);
        roomBox.addCommand(backRoomCommand);
        messageBox.addCommand(sendCommand);
        messageBox.addCommand(backMessageCommand);
        // The listener is set on the canvas here, but each TextBox only gets it when keyPressed
        // shows that box.
        this.setCommandListener(this);

        // The log arrays are sized past slot 100, the highest slot paintAll draws and the one new
        // lines are written to; the room list holds 25 names, matching the 25 keys built in paint.
        LoginState.selected = 1;
        ChatLog.senderLog = new String[106];
        ChatLog.messageLog = new String[106];
        LoginState.roomNames = new String[25];

        for (int i = 0; i < 25; i++) {
            LoginState.roomNames[i] = "";
        }

        // Every log slot starts as an empty string, and paintAll skips rows whose sender or
        // message is empty.
        for (int i = 0; i < 105; i++) {
            ChatLog.messageLog[i] = "";
            ChatLog.senderLog[i] = "";
        }
    }

    /**
     * Stores the canvas size for ChatLog, then delegates drawing to the painter for the current
     * state.
     */
    public final void paint(Graphics g) {
        formHeight = this.getHeight();
        formWidth = this.getWidth();
        switch (state) {
            case 1: {
                LoginState.drawLogin(g, this.getWidth(), this.getHeight());
                break;
            }
            case 2: {
                LoginState.drawRoom(g, this.getWidth(), this.getHeight());
                break;
            }
            case 3: {
                ChatLog.paintAll(g, this.getWidth(), this.getHeight());
                break;
            }
            case 4: {
                // Row numbers for drawRoomList: row i is highlighted when selected equals
                // keys[roomCount - i - 1], which is roomCount - i, so selected 1 marks the last
                // row drawn.
                int[] keys = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 };
                LoginState.drawRoomList(g, LoginState.roomNames, 10, scrollOffset,
                        this.getWidth(), LoginState.roomCount, keys);
                LoginState.drawBottomBar(g, this.getWidth(), this.getHeight(), "Kembali", "Pilih");
            }
        }
    }

    /**
     * The platform layer gets the first chance at every command; otherwise each OK saves its box
     * to the store and to LoginState, and each back or send returns the display to this canvas.
     */
    public final void commandAction(Command c, Displayable s) {
        if (compat.Platform.handleCommand(this, c, s)) {
            // Command was handled by the platform layer.
        } else {
            if (c == okNickCommand) {
                store.open();
                // While the store holds fewer than four records, empty ones are appended, so
                // record 1 exists before it is overwritten. The password and room handlers do the
                // same for records 2 and 3.
                for (int n = store.getRecordCount(); n < 4; n++) {
                    store.addRecord("");
                }
                store.setRecord(nickBox.getString(), 1);
                store.close();
                LoginState.nickname = nickBox.getString();
                this.repaint();
                main.curr = this;
                main.dsp.setCurrent(this);
            }
            // All four back commands only switch the display back to the canvas and discard
            // nothing; box contents stay for the next visit.
            if ((c == backNickCommand | c == backPasswordCommand | c == backRoomCommand | c == backMessageCommand)) {
                main.curr = this;
                main.dsp.setCurrent(this);
            }
            if (c == okPasswordCommand) {
                store.open();
                for (int n = store.getRecordCount(); n < 4; n++) {
                    store.addRecord("");
                }
                store.setRecord(passwordBox.getString(), 2);
                store.close();
                LoginState.password = passwordBox.getString();
                this.repaint();
                main.curr = this;
                main.dsp.setCurrent(this);
            }
            if (c == okRoomCommand) {
                store.open();
                for (int n = store.getRecordCount(); n < 4; n++) {
                    store.addRecord("");
                }
                store.setRecord(roomBox.getString(), 3);
                store.close();
                LoginState.roomName = roomBox.getString();
                this.repaint();
                main.curr = this;
                main.dsp.setCurrent(this);
            }
            if (c == sendCommand) {
                // An empty message is ignored, and the message box stays on screen.
                if (messageBox.getString().compareTo("") != 0) {
                    ChatSocket.sendChatMessage(LoginState.nickname, LoginState.roomName, messageBox.getString());
                    // The own line is written into slot 100 before ChatSocket.shiftMessages, the
                    // same order ChatLog uses for new lines; deleteMode is cleared so the menu is
                    // closed on return.
                    ChatLog.senderLog[100] = LoginState.nickname;
                    ChatLog.messageLog[100] = messageBox.getString();
                    deleteMode = 0;
                    this.repaint();
                    ChatSocket.shiftMessages();
                    messageBox.setString("");
                    main.curr = this;
                    main.dsp.setCurrent(this);
                }
            }
        }
    }

    /**
     * Maps raw key codes to actions; the repaint before the switch covers keys that match no case.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        // Soft key codes -6 and -7 become 250, a value outside the Canvas game actions that the
        // switch treats as the left soft key, and FIRE.
        if (keyCode == -6) {
            gameAction = 250;
        } else if (keyCode == -7) {
            gameAction = Canvas.FIRE;
        }
        this.repaint();
        switch (gameAction) {
            case Canvas.UP: {
                MessageCodec.navigateUp(state);
                this.repaint();
                return;
            }
            // LEFT steps back one screen but never below 1, closes the menu and resets the
            // selection.
            case Canvas.LEFT: {
                deleteMode = 0;
                if (state != 1) {
                    state = state - 1;
                    LoginState.selected = 1;
                }
                this.repaint();
                return;
            }
            case Canvas.RIGHT: {
                deleteMode = 0;
                // RIGHT advances from 1 or 2, and at 3 or 4 it stays.
                if (state < 3) {
                    state = state + 1;
                    LoginState.selected = 1;
                }
                this.repaint();
                return;
            }
            case Canvas.DOWN: {
                MessageCodec.navigateDown(state);
                this.repaint();
                return;
            }
            case Canvas.FIRE: {
                // On the login screen selected 1 and 2 open the nick and password boxes, and 3 is
                // the Masuk button; 4, Setup, has no action here.
                if (state == 1) {
                    if (LoginState.selected == 1) {
                        main.curr = nickBox;
                        main.dsp.setCurrent(nickBox);
                        nickBox.setCommandListener(this);
                    } else if (LoginState.selected == 2) {
                        main.curr = passwordBox;
                        main.dsp.setCurrent(passwordBox);
                        passwordBox.setCommandListener(this);
                    } else if (LoginState.selected == 3) {
                        // Login proceeds only when status is 1: it moves to the room screen and
                        // starts the ChatSocket thread; otherwise the error text is stored for the
                        // room screen and a repaint is requested.
                        if (status == 1) {
                            LoginState.selected = 1;
                            state = 2;
                            new ChatSocket().start();
                            this.repaint();
                        } else {
                            LoginState.statusText = Strings.errorMessage;
                            ((javax.microedition.lcdui.Canvas) main.canv).repaint();
                        }
                    }
                } else if (state == 2) {
                    if (LoginState.selected == 1) {
                        main.curr = roomBox;
                        main.dsp.setCurrent(roomBox);
                        roomBox.setCommandListener(this);
                    } else if (LoginState.selected == 2) {
                        // Entering a room clears the shown log before the join request is sent.
                        LoginState.selected = 1;
                        state = 3;
                        ChatSocket.clearMessages();
                        ChatSocket.sendJoinRoom(LoginState.roomName);
                        this.repaint();
                    }
                } else if (state == 3) {
                    // With the menu closed FIRE opens the message box; with it open, selected
                    // picks the entry ChatLog.paintAll drew under the same number: 2 exit, 3
                    // freeze, 4 clear, 5 kick, 6 leave.
                    if (deleteMode == 0) {
                        main.curr = messageBox;
                        main.dsp.setCurrent(messageBox);
                        messageBox.setCommandListener(this);
                    } else if (LoginState.selected == 6) {
                        ChatSocket.sendLeaveRoom(LoginState.roomName);
                        state = 2;
                        LoginState.selected = 1;
                        deleteMode = 0;
                        this.repaint();
                    } else if (LoginState.selected == 5) {
                        // Kick only resets the list scroll and requests the participant list; it
                        // does not switch to state 4 here.
                        scrollOffset = 20;
                        ChatSocket.sendParticipantsRequest(LoginState.roomName);
                        LoginState.selected = 1;
                        deleteMode = 0;
                        this.repaint();
                    } else if (LoginState.selected == 4) {
                        ChatSocket.clearMessages();
                        LoginState.selected = 1;
                        deleteMode = 0;
                        this.repaint();
                    } else if (LoginState.selected == 3) {
                        // Toggles freeze: while roomPause is 1 ChatLog stops scrolling to the
                        // newest line.
                        if (roomFrozen != 1) {
                            roomFrozen = 1;
                            ChatLog.roomPause = 1;
                            deleteMode = 0;
                        } else {
                            roomFrozen = 0;
                            ChatLog.roomPause = 0;
                        }
                        LoginState.selected = 1;
                        deleteMode = 0;
                        this.repaint();
                    } else if (LoginState.selected == 2) {
                        midlet.exitMIDlet();
                    }
                }
                // Checked after the other state branches, but none of them sets state 4. The kick
                // vote targets roomNames[roomCount - selected]; with roomCount 5 and selected 1
                // that is index 4, the row drawRoomList highlights.
                if (state == 4) {
                    ChatSocket.sendKickVote(LoginState.roomName, LoginState.roomNames[LoginState.roomCount - LoginState.selected]);
                    LoginState.selected = 1;
                    state = 3;
                    this.repaint();
                }
                return;
            }
            // The left soft key acts as exit, back or menu depending on the screen.
            case 250: {// left soft key
                if (state == 1) {
                    midlet.exitMIDlet();
                }
                if (state == 2) {
                    LoginState.selected = 1;
                    state = 1;
                    this.repaint();
                }
                if (state == 3) {
                    // Opening the menu preselects 6, the Leave entry drawn at the top of the
                    // option stack; pressing again closes it.
                    if (deleteMode == 1) {
                        LoginState.selected = 1;
                        deleteMode = 0;
                    } else {
                        LoginState.selected = 6;
                        deleteMode = 1;
                    }
                    this.repaint();
                }
                if (state == 4) {
                    LoginState.selected = 1;
                    state = 3;
                }
            }
        }
    }
}
