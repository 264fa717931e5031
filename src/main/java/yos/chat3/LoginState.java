/*
 * Draws the login screen, the room entry screen, the room list, the shared soft-key bar and the
 * option boxes, and holds the form values and selection index that the rest of the UI reads and
 * writes. A numbered widget is highlighted when its number equals selected, the same index
 * ChatCanvas.keyPressed uses to decide what FIRE does. Layout helpers return a Y so callers can
 * stack widgets: drawField and drawButton move down, drawOptionBox moves up.
 */
package yos.chat3;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains the login screen, room entry form, room list renderer and their
 * associated form data.
 */
public final class LoginState {

    /** Fields shared with the rest of the application. */
    public static String statusText = "";
    /**
     * Default room, replaced by record 3 when ChatCanvas starts.
     */
    public static String roomName = "UET";
    public static String password = "";
    public static String nickname = "";
    /**
     * Number of valid names at the front of roomNames; drawRoomList draws exactly that many rows.
     */
    public static int roomCount = 0;
    /**
     * Highlighted item on the current screen, reset to 1 on most screen changes.
     */
    public static int selected;
    public static String[] roomNames;
    public static Image logoImg;
    public static Font currentFont;

    /** Font styles, sizes and faces. */
    public static final int[] FONT_STYLES = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
    public static final int[] FONT_SIZES = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
    public static final int[] FONT_FACES = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };

    /** Draws the login form. */
    public static void drawLogin(Graphics g, int width, int height) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        drawBottomBar(g, width, height, "Keluar Mig", "Pilih");
        try {
            // The logo is reloaded from the resource on every paint; a failure only prints a
            // message.
            logoImg = Image.createImage("/mig33.png");
        } catch (Exception ex) {
            System.out.println("Kesalahan");
        }
        int y;
        currentFont = Font.getFont(FONT_FACES[0], FONT_STYLES[0], FONT_SIZES[0]);
        g.setFont(currentFont);
        g.drawImage(logoImg, width / 2, height / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
        // Rows stack from y 20: the nick field returns 56, the password field 92, Masuk is drawn
        // at 97 and returns 125, and Setup is drawn at 125.
        y = drawField(g, nickname, "Nick Mig33 :", 10, 20, width, 1);
        String maskedPassword = "";
        // The password shows as one asterisk per character, so its length stays visible.
        for (int i = 0; i < password.length(); i++) {
            maskedPassword += "*";
        }
        y = drawField(g, maskedPassword, "Password :", 10, y, width, 2);
        y = drawButton(g, 10, y + 5, "Masuk", 3);
        y = drawButton(g, 10, y, "Setup", 4);
        g.setColor(255, 0, 0);

        // Status text is drawn at a fixed y of 150 in red, chosen by ChatCanvas.status.
        if (ChatCanvas.status == 0) {
            g.drawString("Harap Tunggu...", 10, 150, Graphics.TOP | Graphics.LEFT);
        } else if (ChatCanvas.status == 1) {
            g.drawString("Sudah Siap!!", 10, 150, Graphics.TOP | Graphics.LEFT);
        } else if (ChatCanvas.status == 2) {
            g.drawString("Aplikasi error!!", 10, 150, Graphics.TOP | Graphics.LEFT);
        } else if (ChatCanvas.status == 3) {
            g.drawString("Kesalahan!!", 10, 150, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws the room entry screen. */
    public static void drawRoom(Graphics g, int width, int height) {
        currentFont = Font.getFont(FONT_FACES[0], FONT_STYLES[0], FONT_SIZES[0]);
        g.setFont(currentFont);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        drawBottomBar(g, width, height, "Kembali", "Ok");
        g.setColor(0, 0, 0);
        g.drawString(roomName, 13, 90, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 0, 0);
        g.drawString("Nar AutoLeft :", 10, 10, Graphics.TOP | Graphics.LEFT);
        g.drawString(statusText, 14, 32, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.drawRect(10, 30, width - 20, 40);
        drawField(g, roomName, "Nama Room :", 10, 90 - 17, width, 1);
        drawButton(g, 10, 115, "Masuk Room", 2);
    }

    /**
     * The box is sized to the label plus 12 px by the font height plus 6; the highlight frame sits
     * 2 px outside it. The return value steps a fixed 28 px down.
     */
    private static int drawButton(Graphics g, int x, int y, String name, int num) {
        currentFont = Font.getFont(FONT_FACES[0], FONT_STYLES[0], FONT_SIZES[0]);
        g.setFont(currentFont);
        g.setColor(127, 232, 129);
        g.fillRect(x, y, currentFont.stringWidth(name) + 12, currentFont.getHeight() + 6);
        g.setColor(246, 179, 54);
        g.drawRect(x, y, currentFont.stringWidth(name) + 12, currentFont.getHeight() + 6);
        if (selected == num) {
            g.setColor(237, 130, 110);
            g.drawRect(x - 2, y - 2, currentFont.stringWidth(name) + 16, currentFont.getHeight() + 10);
        }
        g.setColor(0, 0, 0);
        g.drawString(name, x + 6, y + 3, Graphics.TOP | Graphics.LEFT);
        return y + 28;
    }

    /**
     * Draws the label, then a 15 px box 17 px below it holding the value, and returns y plus 36
     * for the next widget.
     */
    private static int drawField(Graphics g, String value, String label, int x, int y, int width, int num) {
        g.setColor(0, 0, 0);
        g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(246, 179, 54);
        g.drawRect(x, y + 17, width - 2 * x, 15);
        g.setColor(0, 0, 0);
        g.drawString(value, x + 3, y + 17, Graphics.TOP | Graphics.LEFT);
        if (selected == num) {
            g.setColor(237, 130, 110);
            g.drawRect(8, y + 15, width - 2 * x + 4, 19);
        }
        return y + 17 + 19;
    }

    /** Draws the bottom softkey bar shared by several screens. */
    public static void drawBottomBar(Graphics g, int width, int height, String left, String right) {
        g.setFont(currentFont);
        g.setColor(246, 179, 54);
        g.fillRect(0, height - 15, width, 15);
        g.drawRect(0, 0, width - 1, height);
        g.drawRect(1, 1, width - 3, height - 1);
        g.setColor(255, 255, 255);
        g.drawString(left, 5, height - 15, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, width - 5, height - 15, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Each box is a third of the width plus 24 px; the selected one is filled in the highlight
     * colour, shifted 1 px right and 1 px wider. The returned Y is one box pitch higher, so the
     * next call stacks above.
     */
    public static int drawOptionBox(Graphics g, String text,
            int x, int y, int width, int num) {
        g.setFont(currentFont);
        if (selected == num) {
            g.setColor(246, 179, 54);
            g.fillRect(x + 1, y, width / 3 + 25, currentFont.getHeight() + 5);
        } else {
            g.setColor(127, 232, 129);
            g.fillRect(x, y, width / 3 + 24, currentFont.getHeight() + 5);
        }
        g.setColor(0, 0, 0);
        g.drawString(text, x + 5, y + 2, Graphics.TOP | Graphics.LEFT);
        return y - currentFont.getHeight() - 6;
    }

    /**
     * Here width is the left margin, height the running row Y and canvasHeight the row span
     * source; count must not exceed numbers.length, or numbers[count - i - 1] goes out of range.
     */
    public static void drawRoomList(Graphics g, String[] rooms, int width, int height, int canvasHeight, int count, int[] numbers) {
        for (int i = 0; i < count; i++) {
            g.setFont(currentFont);
            if (selected == numbers[count - i - 1]) {
                g.setColor(246, 179, 54);
                g.fillRect(width, height, canvasHeight - 2 * width, currentFont.getHeight() + 2);
                // When the highlighted row nears the bottom bar or the top edge, scrollOffset
                // moves one row pitch; height is a local copy, so the change shows on the next
                // paint.
                if (height + currentFont.getHeight() + 2 > ChatLog.getScreenHeight() - 20 && i != count - 1) {
                    ChatCanvas.scrollOffset = ChatCanvas.scrollOffset - currentFont.getHeight() - 3;
                }
                if (height < 20 && i != 0) {
                    ChatCanvas.scrollOffset = ChatCanvas.scrollOffset + currentFont.getHeight() + 3;
                }
            } else {
                g.setColor(127, 232, 129);
                g.fillRect(width, height, canvasHeight - 2 * width, currentFont.getHeight() + 2);
            }
            g.setColor(0, 0, 0);
            g.drawString(rooms[i], width + 5, height + 2, Graphics.TOP | Graphics.LEFT);
            height += currentFont.getHeight() + 3;
        }
    }
}
