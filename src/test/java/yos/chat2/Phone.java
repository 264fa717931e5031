package yos.chat2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import stubs.Gateway;
import yos.config.Strings;

/**
 * Test helper: starts the live MIDlet in MicroEmulator's headless host, as the phone starts it, and
 * works it through the host's key and command events.
 */
final class Phone {

    private Phone() {
    }

    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "yos.chat2.main"});
        await("the login screen", () -> main.canv != null && current() == main.canv);
        // The version check ends before a test goes on, so its status cannot land mid-test.
        main.check.join(15000);
    }

    /** Starts the MIDlet against the gateway and logs in, behind the version gate. */
    static void login(Gateway gateway, String nick, String password) throws Exception {
        Strings.gatewayUrl = "socket://127.0.0.1:" + gateway.port();
        start();
        ChatState.nick = nick;
        ChatState.password = password;
        ChatCanvas.status = 1;
        masuk();
        await("the login", () -> Strings.bosSuccessMessage.equals(ChatState.title));
    }

    /** On the login screen: Masuk. */
    static void masuk() throws Exception {
        ChatCanvas.screen = 1;
        ChatState.selectedIndex = 3;
        game(Canvas.FIRE);
    }

    /** On the room screen: Masuk Room. */
    static void join(String room) throws Exception {
        ChatCanvas.screen = 2;
        ChatState.room = room;
        ChatState.selectedIndex = 2;
        game(Canvas.FIRE);
    }

    /** Whether the chat log holds this line. */
    static boolean logged(String sender, String message) {
        for (int i = 0; i <= 100; i++) {
            if (sender.equals(ChatLog.senders[i]) && message.equals(ChatLog.messages[i])) {
                return true;
            }
        }
        return false;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses the key that the device maps to a game action (Canvas.UP, Canvas.FIRE, ...). */
    static void game(int action) throws Exception {
        key(main.canv.getKeyCode(action));
    }

    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Picks the command with this label on the current screen. */
    static void command(String label) throws Exception {
        Displayable shown = current();
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, shown);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /**
     * Waits until the host has handled every event queued so far and shows the screen that the
     * MIDlet last made current.
     */
    static void settle() throws Exception {
        onHost(() -> { });
        display().serviceRepaints();
        for (int i = 0; i < 100 && main.curr != null && current() != main.curr; i++) {
            Thread.sleep(20);
        }
    }

    /** Waits up to five seconds for the condition. */
    static void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain for " + what);
        }
    }

    /** Runs the step on the host's event thread, after every event queued so far. */
    private static void onHost(final Runnable step) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                step.run();
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the host's events did not drain");
        }
    }

    /**
     * Paints the canvas as the phone does, on the host's event thread so that no paint of the
     * host's runs beside it, and returns what it drew.
     */
    static Screen screen() throws Exception {
        final Screen s = new Screen();
        onHost(() -> main.canv.paint(s));
        return s;
    }

    /** A Graphics that keeps each string drawn, with the colour it was drawn in. */
    static final class Screen extends Graphics {
        final List<String> texts = new ArrayList<String>();
        final List<Integer> colors = new ArrayList<Integer>();
        int images;
        private int color;

        public void setColor(int rgb) {
            color = rgb & 0xFFFFFF;
        }

        public void setColor(int r, int g, int b) {
            color = (r << 16) | (g << 8) | b;
        }

        public void setFont(Font font) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(s);
            colors.add(color);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            if (img == null) {
                throw new NullPointerException();
            }
            images++;
        }

        boolean shows(String s) {
            return texts.contains(s);
        }

        int colorOf(String s) {
            return colors.get(texts.indexOf(s));
        }
    }
}
