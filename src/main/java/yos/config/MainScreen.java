/*
 * A canvas drives four screens through the static screenState: paint hands drawing to Painter or
 * ChatLog by state, keyPressed moves between states and triggers actions, and commandAction
 * handles the text boxes it opens. The constructor loads the saved nick, password and room from
 * records 1 to 3 of an RmsStore and allocates the shared ChatLog and list arrays, so it must run
 * before ChatConnection writes the log. Login starts a ChatConnection thread; joining, leaving,
 * participant requests, kick votes and chat messages go through that class's static send methods.
 * Painter.selectedIndex is the shared focus index, reset to 1 on most state changes.
 */
package yos.config;

import compat.Platform;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import yos.chat2.ChatLog;
import yos.chat2.RmsStore;
import yos.chat2.main;
import yos.support.MessageCodec;

/**
 * It is also its own CommandListener, so text box results come back to commandAction.
 */
public final class MainScreen extends Canvas implements CommandListener
{
    private TextBox nickBox, passwordBox, roomBox, messageBox;
    public static int screenState; // 1=login, 2=room, 3=chat, 4=participants list
    public static int screenHeight;
    public static String bannerText = "asic";
    public static int screenWidth;
    public static int connectionStatus = 0; // 0=wait, 1=ok, 2=app error, 3=exception
    public main midlet;
    public static RmsStore recordStore;
    public static int subState = 0; // 0=chat, 1=chat menu
    public static int toggleFlag = 0; // toggled from the chat menu
    public static int listScrollY = 20; // list scroll position
    private Command nickBackCommand, nickOkCommand;
    private Command passwordOkCommand, passwordBackCommand;
    private Command roomBackCommand, roomOkCommand;
    private Command messageBackCommand, sendCommand;

    public MainScreen(main midlet)
    {
        this.midlet = midlet;

        // load saved preferences
        recordStore = new RmsStore();
        // Records 1, 2 and 3 hold nick, password and room; commandAction writes the same record
        // numbers.
        recordStore.open();
        Painter.nick = recordStore.getRecord(1);
        Painter.password = recordStore.getRecord(2);
        Painter.roomName = recordStore.getRecord(3);
        recordStore.close();

        // create input text boxes
        nickBox = new TextBox("Nick Mig33 :", "", 420, TextField.ANY);
        messageBox = new TextBox("Tulis Pesan :", "", 420, TextField.ANY);
        roomBox = new TextBox("Nama Room :", "", 420, TextField.ANY);
        passwordBox = new TextBox("Password :", "", 420, TextField.PASSWORD);

        // create commands
        messageBackCommand = new Command("Kembali", Command.BACK, 0);
        sendCommand = new Command("Kirim", Command.OK, 0);
        roomBackCommand = new Command("Kembali", Command.BACK, 0);
        roomOkCommand = new Command("Ok", Command.OK, 0);
        nickBackCommand = new Command("Kembali", Command.BACK, 0);
        nickOkCommand = new Command("Ok", Command.OK, 0);
        passwordBackCommand = new Command("Kembali", Command.BACK, 0);
        passwordOkCommand = new Command("Ok", Command.OK, 0);

        nickBox.addCommand(nickOkCommand);
        nickBox.addCommand(nickBackCommand);
        passwordBox.addCommand(passwordOkCommand);
        passwordBox.addCommand(passwordBackCommand);
        roomBox.addCommand(roomOkCommand);
        roomBox.addCommand(roomBackCommand);
        messageBox.addCommand(sendCommand);
        messageBox.addCommand(messageBackCommand);
        // Only the canvas gets the listener here; each text box is given it when keyPressed shows
        // that box.
        setCommandListener(this);

        // initialize state
        Painter.selectedIndex = 1;
        // 106 entries cover log slots 0 to 101 used by ChatConnection; entries 0 to 104 start
        // empty and entry 105 stays null.
        ChatLog.senders = new String[0x6A];
        ChatLog.messages = new String[0x6A];
        // 25 list slots, matching the 25 row indices paint passes to drawList.
        Painter.listItems = new String[0x19];
        for (int i = 0; i < 0x19; i++)
            Painter.listItems[i] = "";
        for (int i = 0; i < 0x69; i++)
        {
            ChatLog.messages[i] = "";
            ChatLog.senders[i] = "";
        }
    }

    public final void paint(Graphics graphics)
    {
        // Stored in statics on every paint, so they stay 0 until the first paint.
        screenHeight = getHeight();
        screenWidth = getWidth();
        switch (screenState)
        {
            case 1:
                Painter.drawLoginScreen(graphics, getWidth(), getHeight());
                return;
            case 2:
                Painter.drawRoomScreen(graphics, getWidth(), getHeight());
                return;
            case 3:
                ChatLog.drawChat(graphics, getWidth(), getHeight());
                return;
            case 4:
                // participants list screen
                int[] selectIndices = new int[0x19];
                // Row indices 1 to 25; drawList matches row i against indices[count - i - 1], so
                // with 3 names row 0 has index 3 and row 2 has index 1.
                for (int i = 0; i < 25; i++)
                    selectIndices[i] = i + 1;
                Painter.drawList(graphics, Painter.listItems, 10, listScrollY, getWidth(), Painter.lastCode, selectIndices);
                Painter.drawSoftKeys(graphics, getWidth(), getHeight(), "Kembali", "Pilih");
                break;
            default:
                return;
        }
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        // Platform.handleCommand sees every command first; a true result ends handling here.
        if (Platform.handleCommand(this, cmd, d)) return;

        if (cmd == nickOkCommand)
        {
            // save nickname
            recordStore.open();
            // Pads the store with empty records until it holds at least four, e.g. four added from
            // 0 records or two from 2, before record 1 is overwritten.
            for (int n = recordStore.getRecordCount(); n < 4; n++)
                recordStore.addRecord("");
            recordStore.setRecord(nickBox.getString(), 1);
            recordStore.close();
            Painter.nick = nickBox.getString();
            repaint();
            // main.curr is kept equal to whatever setCurrent last displayed.
            main.curr = this;
            main.dsp.setCurrent(this);
        }
        // Every Back command returns to the canvas without saving the box's text.
        boolean isBack = (cmd==nickBackCommand)|(cmd==passwordBackCommand)|(cmd==roomBackCommand)|(cmd==messageBackCommand);
        if (isBack)
        {
            // return to the canvas
            main.curr = this;
            main.dsp.setCurrent(this);
        }
        // Same save steps as the nick, into record 2.
        if (cmd == passwordOkCommand)
        {
            // save password
            recordStore.open();
            for (int n = recordStore.getRecordCount(); n < 4; n++)
                recordStore.addRecord("");
            recordStore.setRecord(passwordBox.getString(), 2);
            recordStore.close();
            Painter.password = passwordBox.getString();
            repaint();
            main.curr = this;
            main.dsp.setCurrent(this);
        }
        // Same save steps, into record 3.
        if (cmd == roomOkCommand)
        {
            // save room name
            recordStore.open();
            for (int n = recordStore.getRecordCount(); n < 4; n++)
                recordStore.addRecord("");
            recordStore.setRecord(roomBox.getString(), 3);
            recordStore.close();
            Painter.roomName = roomBox.getString();
            repaint();
            main.curr = this;
            main.dsp.setCurrent(this);
        }
        if (cmd == sendCommand)
        {
            // send chat message
            if (messageBox.getString().compareTo("") != 0)
            {
                // Empty text leaves the box on screen. Otherwise the text is echoed locally,
                // placed in slot 100 as from this user and shifted in, and subState 0 closes the
                // chat menu.
                ChatConnection.sendChatMessage(Painter.nick, Painter.roomName, messageBox.getString());
                // show as outgoing message
                ChatLog.senders[100] = Painter.nick;
                ChatLog.messages[100] = messageBox.getString();
                subState = 0;
                repaint();
                ChatConnection.removeOldestMessage();
                messageBox.setString("");
                main.curr = this;
                main.dsp.setCurrent(this);
                return;
            }
        }
    }

    public final void keyPressed(int key)
    {
        // getGameAction maps the code first; the two raw soft key codes then override it with 250
        // and 8, so the right soft key shares the Fire branch.
        int gameAction = getGameAction(key);
        if (key == -6)
        {
            gameAction = 250; // left soft key
        }
        else if (key == -7)
        {
            gameAction = 8; // right soft key acts as fire
        }


        repaint();
        switch (gameAction)
        {
            // Game action values defined by Canvas: 1 UP, 6 DOWN, 5 RIGHT, 2 LEFT, 8 FIRE; up and
            // down move the focus through MessageCodec for the current screen.
            case 1:
                MessageCodec.navigateUp(screenState);
                repaint();
                return;
            case 6:
                MessageCodec.navigateDown(screenState);
                repaint();
                return;
            // Right advances one screen but never past 3, and does nothing on the list screen.
            case 5:
                subState = 0;
                if (screenState < 3)
                {
                    screenState++;
                    Painter.selectedIndex = 1;
                }
                repaint();
                return;
            // Left goes back one screen and stops at login; from the list it returns to chat.
            case 2:
                subState = 0;
                if (screenState != 1)
                {
                    screenState--;
                    Painter.selectedIndex = 1;
                }
                repaint();
                return;
            // The checks below run in rising state order and are not chained with else, so a state
            // set by one check (2 to 1, 4 to 3) is not seen by an earlier check in the same key
            // press.
            case 250:
                // left soft key
                if (screenState == 1)
                    midlet.exitMIDlet();
                if (screenState == 2)
                {
                    Painter.selectedIndex = 1;
                    screenState = 1;
                    repaint();
                }
                if (screenState == 3)
                {
                    if (subState == 1)
                    {
                        Painter.selectedIndex = 1;
                        subState = 0;
                    }
                    else
                    {
                        // Opening the chat menu focuses item 6, the leave entry handled under
                        // Fire.
                        Painter.selectedIndex = 6;
                        subState = 1;
                    }
                    repaint();
                }
                if (screenState == 4)
                {
                    Painter.selectedIndex = 1;
                    screenState = 3;
                }
                break;
            case 8:
                // fire or right soft key
                if (screenState == 1)
                {
                    if (Painter.selectedIndex == 1)
                    {
                        // show nick input dialog
                        main.curr = nickBox;
                        main.dsp.setCurrent(nickBox);
                        nickBox.setCommandListener(this);
                    }
                    else if (Painter.selectedIndex == 2)
                    {
                        // show password input dialog
                        main.curr = passwordBox;
                        main.dsp.setCurrent(passwordBox);
                        passwordBox.setCommandListener(this);
                    }
                    else if (Painter.selectedIndex == 3)
                    {
                        // Login needs connectionStatus 1; the room screen is shown at once while
                        // the new thread reports progress through Painter.statusText.
                        if (connectionStatus == 1)
                        {
                            // log in
                            Painter.selectedIndex = 1;
                            screenState = 2;
                            ChatConnection conn = new ChatConnection();
                            conn.start();
                            repaint();
                        }
                        else
                        {
                            Painter.statusText = Strings.errorMessage;
                            ((Canvas)main.canv).repaint();
                        }
                    }
                }
                else if (screenState == 2)
                {
                    if (Painter.selectedIndex == 1)
                    {
                        // show room name input dialog
                        main.curr = roomBox;
                        main.dsp.setCurrent(roomBox);
                        roomBox.setCommandListener(this);
                    }
                    else if (Painter.selectedIndex == 2)
                    {
                        // join room
                        Painter.selectedIndex = 1;
                        screenState = 3;
                        // The log is cleared before the join is written on this thread, which
                        // needs the stream opened by the login thread.
                        ChatConnection.clearMessages();
                        ChatConnection.sendJoinRoom(Painter.roomName);
                        repaint();
                    }
                }
                else if (screenState == 3)
                {
                    // Outside the menu Fire opens the message box; inside it selectedIndex picks 6
                    // leave, 5 participants, 4 clear, 3 freeze toggle or 2 exit.
                    if (subState == 0)
                    {
                        // show message input dialog
                        main.curr = messageBox;
                        main.dsp.setCurrent(messageBox);
                        messageBox.setCommandListener(this);
                    }
                    else if (Painter.selectedIndex == 6)
                    {
                        ChatConnection.sendLeaveRoom(Painter.roomName);
                        screenState = 2;
                        Painter.selectedIndex = 1;
                        subState = 0;
                        repaint();
                    }
                    else if (Painter.selectedIndex == 5)
                    {
                        // The list scroll restarts at 20 before the request goes out; screenState
                        // is not changed here.
                        listScrollY = 20;
                        ChatConnection.sendParticipantsRequest(Painter.roomName);
                        Painter.selectedIndex = 1;
                        subState = 0;
                        repaint();
                    }
                    else if (Painter.selectedIndex == 4)
                    {
                        ChatConnection.clearMessages();
                        Painter.selectedIndex = 1;
                        subState = 0;
                        repaint();
                    }
                    else if (Painter.selectedIndex == 3)
                    {
                        // toggleFlag and ChatLog.freezeFlag change together; ChatConnection clears
                        // freezeFlag after room messages only while toggleFlag is 0.
                        if (toggleFlag != 1)
                        {
                            toggleFlag = 1;
                            ChatLog.freezeFlag = 1;
                            subState = 0;
                        }
                        else
                        {
                            toggleFlag = 0;
                            ChatLog.freezeFlag = 0;
                        }
                        Painter.selectedIndex = 1;
                        subState = 0;
                        repaint();
                    }
                    else if (Painter.selectedIndex == 2)
                    {
                        midlet.exitMIDlet();
                    }
                }
                // No branch above sets state 4, so this runs only for Fire on the list screen.
                // Rows are drawn with reversed indices, so the name is listItems[lastCode -
                // selectedIndex]: with 5 names, index 1 picks listItems[4], the bottom row, and
                // index 5 picks listItems[0].
                if (screenState == 4)
                {
                    // kick vote for the selected user
                    ChatConnection.sendKickVote(Painter.roomName, Painter.listItems[Painter.lastCode - Painter.selectedIndex]);
                    Painter.selectedIndex = 1;
                    screenState = 3;
                    repaint();
                    return;
                }
                break;
            default:
                return;
        }
    }
}
