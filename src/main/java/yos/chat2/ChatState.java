/*
 * Holds the login, room and participant values the app shares, and draws the login, room and
 * participant screens plus the soft-key bar and chat menu entries. Each helper highlights an item
 * when its index equals selectedIndex, the cursor that ChatCanvas moves, so the fieldIdx, btnIdx,
 * index and ind values passed in must match the cases keyPressed acts on. Layout helpers return
 * the y for the next item, so callers stack fields and buttons downward and menu entries upward.
 */
package yos.chat2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatState {

    /**
     * Drawn in the room screen's box. ChatCanvas puts the error text here when login is refused.
     */
    public static String title = "";
    public static String nick = "";
    public static String password = "";
    public static String room = "UET";
    public static String[] participants;
    
    public static Image logo;
    public static int selectedIndex;
    /**
     * Number of rows drawList draws. It must not exceed 25, the size of participants and of
     * paint's row numbers.
     */
    public static int listCount = 0;
    public static final int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public static final int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    /**
     * drawSoftKeys, drawMenuItem and drawList set this font on the Graphics without fetching a new
     * one.
     */
    public static Font font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);


    /**
     * Layout trace: nick label at 20 and box at 37, password label at 56 and box at 73, a 5 px
     * gap, Masuk at 97 and Setup at 125. The indices 1 to 4 are those handled by keyPressed's
     * FIRE.
     */
    public static void drawLogin(Graphics g, int width, int height) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        ChatState.drawSoftKeys(g, width, height, "Keluar Mig", "Pilih");
        try {
            logo = Image.createImage("/mig33.png");
        } catch (Exception e) {
            System.out.println("Kesalahan");
        }
        
        int y = 0;
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        g.setFont(font);
        g.drawImage(logo, width/2, height/2+30, Graphics.HCENTER | Graphics.VCENTER);
        y = drawField(g, ChatState.nick, "Nick Mig33 :", 10, 20, width, 1);
        String str = "";
        for (int i = 0; i < password.length(); i++) {
            str = str + "*";
        }
        y = drawField(g, str, "Password :", 10, y, width, 2);
        y += 5;
        y = drawButton(g, 10, y, "Masuk", 3);
        drawButton(g, 10, y, "Setup", 4);
        g.setColor(255, 0, 0);
        if (ChatCanvas.status == 0) {
            g.drawString("Harap Tunggu...", 10, 150, Graphics.LEFT | Graphics.TOP);
        } else if (ChatCanvas.status == 1) {
            g.drawString("Sudah Siap!!", 10, 150, Graphics.LEFT | Graphics.TOP);
        } else if (ChatCanvas.status == 2) {
            g.drawString("Aplikasi error!!", 10, 150, Graphics.LEFT | Graphics.TOP);
        } else if (ChatCanvas.status == 3) {
            g.drawString("Kesalahan!!", 10, 150, Graphics.LEFT | Graphics.TOP);
        }
        

    }

    /**
     * The title box spans y 30 to 70. The room field has its label at 73 and box at 90 with index
     * 1, and the join button at 115 has index 2.
     */
    public static void drawRoom(Graphics g, int width, int height) {
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        g.setFont(font);
        int y = 10;
        int x = 10;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        ChatState.drawSoftKeys(g, width, height, "Kembali", "Ok");
        g.setColor(0, 0, 0);
        g.drawString(ChatState.room, 13, 90, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 0, 0);
        g.drawString("Nar AutoLeft :", 10, y, Graphics.LEFT | Graphics.TOP);
        
        g.drawString(title, x + 4, y + 22, Graphics.LEFT | Graphics.TOP);
        g.setColor(0, 0, 0);
        g.drawRect(10, 30, width - 20, 40);
        y = drawField(g, room, "Nama Room :", 10, 73, width, 1);
        drawButton(g, 10, 115, "Masuk Room", 2);


    }

    /**
     * The box is the label plus 6 px on each side and 3 px above and below, and the highlight sits
     * 2 px outside it. The returned step is a fixed 28 px, whatever the font height.
     */
    private static int drawButton(Graphics g, int x, int y, String label, int btnIdx) {
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        g.setFont(font);
        g.setColor(127, 232, 129);
        g.fillRect(x, y, font.stringWidth(label) + 12, font.getHeight() + 6);
        g.setColor(246, 179, 54);
        g.drawRect(x, y, font.stringWidth(label) + 12, font.getHeight() + 6);
        if (selectedIndex == btnIdx) {
            g.setColor(237, 130, 110);
            g.drawRect(x - 2, y - 2, font.stringWidth(label) + 16, font.getHeight() + 10);
        }
        g.setColor(0, 0, 0);
        g.drawString(label, x + 6, y + 3, Graphics.LEFT | Graphics.TOP);
        return y + 28;
    }

    /**
     * Draws a 15 px box 17 px below the label and returns 19 px below the box top. The highlight
     * starts at x 8, which lines up 2 px outside the box when x is 10, as both callers pass.
     */
    private static int drawField(Graphics g, String str, String desc, int x, int y, int width, int fieldIdx) {

        g.setColor(0, 0, 0);
        g.drawString(desc, x, y, Graphics.LEFT | Graphics.TOP);
        y = y + 17;
        g.setColor(246, 179, 54);
        g.drawRect(x, y, width - 2 * x, 15);
        g.setColor(0, 0, 0);
        g.drawString(str, x + 3, y, Graphics.LEFT | Graphics.TOP);
        if (selectedIndex == fieldIdx) {
            g.setColor(237, 130, 110);
            g.drawRect(8, y - 2, width - (2 * x) + 4, 19);
        }
        return y + 19;
    }

    public static void drawSoftKeys(Graphics g, int width, int height, String left, String right) {
        g.setFont(font);
        g.setColor(246, 179, 54);
        g.fillRect(0, height - 15, width, 15);
        g.drawRect(0, 0, width - 1, height);
        g.drawRect(1, 1, width - 3, height - 1);

        g.setColor(255, 255, 255);
        g.drawString(left, 5, height - 15, Graphics.LEFT | Graphics.TOP);
        g.drawString(right, width - 5, height - 15, Graphics.RIGHT | Graphics.TOP);

    }

    /**
     * Returns y minus font height minus 6, so consecutive calls stack upward with a 1 px gap
     * between entries.
     */
    public static int drawMenuItem(Graphics g, String str, int x, int y, int width, int index) {
        g.setFont(font);
        if (selectedIndex == index) {
            g.setColor(246, 179, 54);
            g.fillRect(x + 1, y, width / 3 + 25, font.getHeight() + 5);
        } else {
            g.setColor(127, 232, 129);
            g.fillRect(x, y, width / 3 + 24, font.getHeight() + 5);
        }
        g.setColor(0, 0, 0);
        g.drawString(str, x + 5, y + 2, Graphics.LEFT | Graphics.TOP);
        return y - font.getHeight() - 6;
    }

    /**
     * Row i is drawn at y + i times (font height + 3). When the highlighted row crosses below
     * screen height - 20 or above 20, scrollY moves one row. Since y is a local copy, the move
     * shows on the next paint.
     */
    public static void drawList(Graphics g, String buf[], int x, int y, int width, int len, int[] ind) {

        for (int i = 0; i < len; i++) {
            g.setFont(font);
            if (ChatState.selectedIndex == ind[len - i - 1])
            {
                g.setColor(246, 179, 54);
                g.fillRect(x, y, width - 2 * x, font.getHeight() + 2);
                if (y + font.getHeight() + 2 > ChatLog.getScreenHeight() - 20 && i != len - 1) {
                    ChatCanvas.scrollY = ChatCanvas.scrollY - font.getHeight() - 3;
                }
                if (y < 20 && i != 0) {
                    ChatCanvas.scrollY = ChatCanvas.scrollY + font.getHeight() + 3;
                }
            } else {
                g.setColor(127, 232, 129);
                g.fillRect(x, y, width - 2 * x, font.getHeight() + 2);
            }

            g.setColor(0, 0, 0);
            g.drawString(buf[i], x + 5, y + 2, Graphics.LEFT | Graphics.TOP);
            y = y + font.getHeight() + 3;

        }

    }
}
