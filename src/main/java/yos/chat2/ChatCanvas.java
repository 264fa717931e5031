/*
 * Runs the chat client's interface on one MIDP canvas. paint picks a drawing helper from ChatState
 * or ChatLog by the static screen value. keyPressed moves between screens and menu entries, and
 * commandAction handles the four text boxes. Screen, menuMode, frozen, status, scrollY and the
 * cached screen size are static, so the drawing classes read and change the same values.
 * ChatState.selectedIndex is the one cursor for every screen, so each screen change resets it to
 * 1. Nick, password and room persist in RmsStore records 1 to 3: the constructor reads them, and
 * confirming a text box writes one.
 */
package yos.chat2;

import compat.Platform;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import yos.config.Strings;
import yos.support.MessageCodec;

/**
 * Main canvas that paints one of four screens chosen by screen (1 login, 2 room, 3 chat, 4
 * participants list). It also routes key presses and text box commands.
 */
public final class ChatCanvas extends Canvas implements CommandListener {

    private Command nickBack;
    private Command nickOk;
    private Command passwordBack;
    private Command passwordOk;
    private Command roomBack;
    private Command roomOk;
    private TextBox nickBox;
    private TextBox passwordBox;
    private TextBox roomBox;
    private Command messageBack;
    private Command messageSend;
    private TextBox messageBox;
    /**
     * Used only to exit the application, from the login screen and from the chat menu.
     */
    public main midlet;
    /**
     * paint draws nothing for values outside 1 to 4.
     */
    public static int screen;
    public static String caption = "asic";
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 1 while the chat screen's menu is open. FIRE then acts on the chosen menu entry instead of
     * opening the message box. LEFT and RIGHT always set it back to 0.
     */
    public static int menuMode = 0;
    /**
     * Kept equal to ChatLog.freezeFlag. drawChat scrolls to the newest line only while that flag
     * is 0.
     */
    public static int frozen = 0;
    /**
     * Shown on the login screen: 0 waiting, 1 ready, 2 and 3 are error texts. Logging in goes
     * ahead only at 1.
     */
    public static int status = 0;
    public static RmsStore store;
    /**
     * Top y of the first participant row. drawList moves it one row at a time to keep the
     * highlighted row visible, and the Kick entry resets it to 20.
     */
    public static int scrollY = 20;

    /**
     * Reads the saved settings, builds the text boxes and their commands, and sizes the shared
     * arrays. The log gets 106 slots, of which drawChat shows 1 to 100. The participant list gets
     * 25 slots, matching the 25 row numbers paint passes to drawList.
     */
    public ChatCanvas(main midlet) {
        this.midlet = midlet;
        store = new RmsStore();

        store.open();
        ChatState.nick = store.getRecord(1);
        ChatState.password = store.getRecord(2);
        ChatState.room = store.getRecord(3);
        store.close();

        // Each text box holds up to 420 characters. Only the password box masks its input.
        this.nickBox = new TextBox("Nick Mig33 :", "", 420, TextField.ANY);

        this.messageBox = new TextBox("Tulis Pesan :", "", 420, TextField.ANY);

        this.roomBox = new TextBox("Nama Room :", "", 420, TextField.ANY);
        this.passwordBox = new TextBox("Password :", "", 420, TextField.PASSWORD);

        this.messageBack = new Command("Kembali", Command.BACK, 0);
        this.messageSend = new Command("Kirim", Command.OK, 0);
        this.roomBack = new Command("Kembali", Command.BACK, 0);
        this.roomOk = new Command("Ok", Command.OK, 0);
        this.nickBack = new Command("Kembali", Command.BACK, 0);
        this.nickOk = new Command("Ok", Command.OK, 0);
        this.passwordBack = new Command("Kembali", Command.BACK, 0);
        this.passwordOk = new Command("Ok", Command.OK, 0);

        this.nickBox.addCommand(this.nickOk);
        this.nickBox.addCommand(this.nickBack);
        this.passwordBox.addCommand(this.passwordOk);
        this.passwordBox.addCommand(this.passwordBack);
        this.roomBox.addCommand(this.roomOk);
        this.roomBox.addCommand(this.roomBack);
        this.messageBox.addCommand(this.messageSend);
        this.messageBox.addCommand(this.messageBack);

        this.setCommandListener(this);
        ChatState.selectedIndex = 1;
        ChatLog.senders = new String[106];
        ChatLog.messages = new String[106];
        ChatState.participants = new String[25];

        // Slots are filled with empty strings so drawList and drawChat can draw or measure them
        // without null checks.
        for (int i = 0; i < 25; i++) {
            ChatState.participants[i] = "";
        }
        for (int i = 0; i < 105; i++) {
            ChatLog.messages[i] = "";
            ChatLog.senders[i] = "";
        }

    }

    public final void paint(Graphics g) {
        // The size is cached before any drawing because ChatLog reads it through static
        // getters.
        screenHeight = this.getHeight();
        screenWidth = this.getWidth();

        switch (screen) {
            case 1:
                ChatState.drawLogin(g, this.getWidth(), this.getHeight());
                break;
            case 2:
                ChatState.drawRoom(g, this.getWidth(), this.getHeight());
                break;
            case 3:
                ChatLog.drawChat(g, this.getWidth(), this.getHeight());
                break;
            case 4:
                // ind[k] is k + 1, so drawList highlights row i when selectedIndex equals
                // listCount - i, counting from the bottom row.
                int[] ind = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
                ChatState.drawList(g, ChatState.participants, 10, scrollY, this.getWidth(), ChatState.listCount, ind);
                ChatState.drawSoftKeys(g, this.getWidth(), this.getHeight(), "Kembali", "Pilih");
                break;
        }

    }

    /**
     * Platform.handleCommand gets the first chance at each command. The checks below compare by
     * identity against this canvas's own commands. Each handled command except a send of empty
     * text returns the display to this canvas.
     */
    public final void commandAction(Command c, Displayable d) {
        if (Platform.handleCommand(this, c, d)) {
            return;
        }
        if (c == this.nickOk) {
            store.open();
            // Adds empty records while fewer than four exist, so that records 1 to 3 are there
            // whichever is saved first, then overwrites record 1 with the nick.
            for(int n = store.getRecordCount(); n < 4; n++) store.addRecord("");
            // Record 1 is the nick, 2 the password, 3 the room, the same ids the constructor
            // reads.
            store.setRecord(this.nickBox.getString(), 1);
            store.close();
            ChatState.nick = this.nickBox.getString();
            this.repaint();

            // main.curr is kept equal to the displayable passed to setCurrent.
            main.curr = this;
            main.dsp.setCurrent(this);
        }

        // Back leaves without saving. The box keeps its text for the next visit, because only the
        // message box is ever cleared.
        if (c == this.nickBack | c == this.passwordBack | c == this.roomBack | c == this.messageBack) {

            main.curr = this;
            main.dsp.setCurrent(this);
        }

        if (c == this.passwordOk) {
            store.open();
            for(int n = store.getRecordCount(); n < 4; n++)store.addRecord("");
            store.setRecord(this.passwordBox.getString(), 2);
            store.close();
            ChatState.password = this.passwordBox.getString();
            this.repaint();

            main.curr = this;
            main.dsp.setCurrent(this);
        }

        if (c == this.roomOk) {
            store.open();
            for(int n = store.getRecordCount(); n < 4; n++)store.addRecord("");
            store.setRecord(this.roomBox.getString(), 3);
            store.close();
            ChatState.room = this.roomBox.getString();
            this.repaint();

            main.curr = this;
            main.dsp.setCurrent(this);
        }

        // An empty message is ignored and the message box stays on screen.
        if (c == this.messageSend && this.messageBox.getString().compareTo("") != 0) {
            ChatSocket.sendChatMessage(ChatState.nick, ChatState.room, this.messageBox.getString());
            // The sent line goes into slot 100, the last one drawChat shows, before
            // ChatSocket.shiftMessages runs. drawChat uses the same order for its own error line.
            ChatLog.senders[100] = ChatState.nick;
            ChatLog.messages[100] = this.messageBox.getString();
            menuMode = 0;
            this.repaint();
            ChatSocket.shiftMessages();
            this.messageBox.setString("");

            main.curr = this;
            main.dsp.setCurrent(this);
        }
    }

    /**
     * Maps the key to a game action, then acts on the current screen. UP and DOWN move the cursor
     * through MessageCodec, LEFT and RIGHT change screen, and FIRE activates the selected item.
     * The left soft key opens or closes menus, goes back, or exits.
     */
    public final void keyPressed(int keyCode) {
        int key = this.getGameAction(keyCode);

        // Soft keys are remapped onto action values. -6 becomes 250, the options action behind the
        // left soft-key label. -7 becomes FIRE, so that key selects.
        if (keyCode == -6) {
            key = 250;
        } else if (keyCode == -7) {
            key = FIRE;
        }

        // Requests a redraw for every key. This also covers branches below that change state
        // without their own repaint, such as leaving the list screen with the options key, since
        // repaint only queues a paint.
        this.repaint();

        switch (key) {
            case UP:
                MessageCodec.navigateUp(screen);
                this.repaint();
                break;
            case LEFT:
                menuMode = 0;
                // Screen 1 is the lower bound. From the list screen, LEFT goes back to chat.
                if (screen != 1) {
                    screen--;
                    ChatState.selectedIndex = 1;
                }
                this.repaint();
                break;
            case DOWN:
                MessageCodec.navigateDown(screen);
                this.repaint();
                break;
            case RIGHT:
                menuMode = 0;
                // Right stops at the chat screen, and leaves the list screen as it is.
                if (screen < 3) {
                    screen++;
                    ChatState.selectedIndex = 1;
                }
                this.repaint();
                break;
            case FIRE:
                if (screen == 1) {
                    if (ChatState.selectedIndex == 1) {
                        // Each text box gets this canvas as its listener when opened, so its Ok
                        // and Back reach commandAction.
                        main.curr = nickBox;
                        main.dsp.setCurrent(nickBox);
                        nickBox.setCommandListener(this);
                    } else if (ChatState.selectedIndex == 2) {
                        main.curr = passwordBox;
                        main.dsp.setCurrent(passwordBox);
                        passwordBox.setCommandListener(this);

                    } else if (ChatState.selectedIndex == 3) {
                        // A new ChatSocket thread starts only when status is 1. Otherwise
                        // ChatState.title gets the error text, which drawRoom shows in its box.
                        if (status == 1) {
                            ChatState.selectedIndex = 1;
                            screen = 2;
                            (new ChatSocket()).start();
                            this.repaint();
                        } else {
                            ChatState.title = Strings.errorMessage;
                            main.canv.repaint();
                        }

                    }
                } else if (screen == 2) {
                    if (ChatState.selectedIndex == 1) { // room
                        main.curr = roomBox;
                        main.dsp.setCurrent(roomBox);
                        roomBox.setCommandListener(this);
                    } else if (ChatState.selectedIndex == 2) { // masuk room
                        ChatState.selectedIndex = 1;
                        screen = 3;
                        ChatSocket.clearMessages();
                        ChatSocket.sendJoinRoom(ChatState.room);
                        this.repaint();
                    }
                } else if (screen == 3) {
                    // With the menu closed, FIRE opens the message box. With it open,
                    // selectedIndex 2 to 6 picks the entries that drawChat stacks from bottom to
                    // top: 2 exit, 3 freeze, 4 clear, 5 kick, 6 leave.
                    if (menuMode == 0) {
                        main.curr = messageBox;
                        main.dsp.setCurrent(messageBox);
                        messageBox.setCommandListener(this);
                    } else {
                        if (ChatState.selectedIndex == 6) {
                            ChatSocket.sendLeaveRoom(ChatState.room);
                            screen = 2;
                            ChatState.selectedIndex = 1;
                            menuMode = 0;
                            this.repaint();
                        } else if (ChatState.selectedIndex == 5) {
                            // Kick resets the list scroll and asks for the participant list. This
                            // branch itself stays on the chat screen.
                            scrollY = 20;
                            ChatSocket.sendParticipantsRequest(ChatState.room);
                            ChatState.selectedIndex = 1;
                            menuMode = 0;
                            this.repaint();

                        } else if (ChatState.selectedIndex == 4) {
                            ChatSocket.clearMessages();
                            ChatState.selectedIndex = 1;
                            menuMode = 0;
                            this.repaint();
                        } else if (ChatState.selectedIndex == 3) {

                            // Toggles freeze, changing frozen and ChatLog.freezeFlag together,
                            // because drawChat reads only the flag.
                            if (frozen != 1) {
                                frozen = 1;
                                ChatLog.freezeFlag = 1;
                                menuMode = 0;
                            } else {
                                frozen = 0;
                                ChatLog.freezeFlag = 0;
                            }

                            ChatState.selectedIndex = 1;
                            menuMode = 0;
                            this.repaint();
                        } else if (ChatState.selectedIndex == 2) {
                            midlet.exitMIDlet();
                        }
                    }
                }
                if (screen == 4) { // Pilih: the kick vote for the chosen participant
                    // Row listCount - selectedIndex matches the bottom-up highlighting in
                    // drawList. With 5 names and selectedIndex 1 this is participants[4].
                    ChatSocket.sendKickVote(ChatState.room, ChatState.participants[ChatState.listCount - ChatState.selectedIndex]);
                    ChatState.selectedIndex = 1;
                    screen = 3;

                    this.repaint();

                }
                break;

            case 250: //options

                // The options key exits from login, goes back one screen from room and list, and
                // toggles the menu on the chat screen.
                if (screen == 1) {
                    midlet.exitMIDlet();
                }
                if (screen == 2) { // room
                    ChatState.selectedIndex = 1;
                    screen = 1;

                    this.repaint();
                }

                if (screen == 3) {
                    if (menuMode == 1) {
                        ChatState.selectedIndex = 1;
                        menuMode = 0;
                    } else {
                        // Opening the menu selects entry 6, the top one. drawChat shows the
                        // entries only while selectedIndex is 2 to 6, so this is what makes the
                        // menu appear.
                        ChatState.selectedIndex = 6;
                        menuMode = 1;
                    }
                    this.repaint();
                }
                if (screen == 4) {
                    ChatState.selectedIndex = 1;
                    screen = 3;

                }

                break;
        }
    }
}
