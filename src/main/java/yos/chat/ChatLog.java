/*
 * Renders the chat log kept in two parallel static arrays, senders and messages, as a coloured
 * sender label followed by black text, from slot 1 down to slot 100. Long messages are
 * word-wrapped by a small line breaker that keeps its position in static fields (pendingText,
 * cursor, lineStart), so drawWrappedText must reset them before its hasMoreLines/nextLine loop.
 * After drawing, the view scrolls itself to the bottom unless it is frozen, and the ChatCanvas
 * menu buttons are drawn on top while selectedIndex is 2 to 6.
 */
package yos.chat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.core.main;
import yos.chat2.ChatSocket;

public final class ChatLog {
    /**
     * Parallel to messages: slot i names the writer of messages[i], and new lines are written into
     * slot 100.
     */
    public static String[] senders;
    public static String[] messages;
    public static String pendingText;
    public static int pendingLength;
    public static int wrapWidth;
    public static int cursor;
    public static int lineStart;
    public static int lastY;
    public static int yPos;

    /**
     * Raised by autoScroll and subtracted from the starting y, so older lines move off the top;
     * nothing here lowers it.
     */
    public static int scrollOffset = 0;
    public static int frozen = 0;

    public static final int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
    public static final int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
    public static final int[] faces = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };

    public static Font font;

    public ChatLog() {
        font = Font.getFont(faces[0], styles[0], sizes[0]);
    }

    /**
     * A slot is drawn only when both strings are non-empty and the sender has at most 20
     * characters; skipped slots take no space.
     */
    public static void drawChat(Graphics g, int w, int h) {

        font = Font.getFont(faces[0], styles[0], sizes[0]);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, w, h);
        yPos = 5;
        lastY = 0;
        yPos -= scrollOffset;
        int i = 1;

        while (i < 101) {
            try {
                if (senders[i].length() > 0 && messages[i].length() > 0 && senders[i].length() < 21) {
                    drawMessage(g, senders[i], messages[i]);
                }
            } catch (NullPointerException e) {
                messages[100]="NullPointerException";
                senders[100]="SYSTEM";
                ((Canvas) main.canv).repaint();
                ChatSocket.shiftMessages();
            }
            i++;
        }

        if (frozen == 0) {
            autoScroll();
        }

        if (ChatCanvas.deleteMode == 1) {
            ChatState.drawSoftKeys(g, getViewWidth(), getViewHeight(), "Hilangkan", "Pilih");
        } else {
            ChatState.drawSoftKeys(g, getViewWidth(), getViewHeight(), "Menu", "Tulis");
        }

        if ((ChatState.selectedIndex >= 2) && (ChatState.selectedIndex <= 6)) {
            // Buttons stack upward from just above the soft key bar, because drawWideButton
            // returns the y one row higher; Keluar Mig (2) is lowest and Leave (6) highest.
            int buttonY = getViewHeight() - 15 - font.getHeight() - 6;
            buttonY = ChatState.drawWideButton(g, "Keluar Mig", 3, buttonY, getViewWidth(), 2);
            if (ChatCanvas.roomFrozen == 0) {
                buttonY = ChatState.drawWideButton(g, "Freez room", 3, buttonY, getViewWidth(), 3);
            } else {
                buttonY = ChatState.drawWideButton(g, "UnFreez room", 3, buttonY, getViewWidth(), 3);
            }

            buttonY = ChatState.drawWideButton(g, "Clear Screen", 3, buttonY, getViewWidth(), 4);
            buttonY = ChatState.drawWideButton(g, "Kick", 3, buttonY, getViewWidth(), 5);
            buttonY = ChatState.drawWideButton(g, "Leave", 3, buttonY, getViewWidth(), 6);
        }
    }

    /**
     * yPos is where the next line would start. If it lies below the view height minus 17 (the 15
     * px bar plus a margin), the whole overflow is added and a repaint follows: height 200 and
     * yPos 210 add 27.
     */
    private static void autoScroll() {
        int offset = yPos - getViewHeight() + 17;
        if (offset > 0) {
            scrollOffset += offset;
            ((Canvas) main.canv).repaint();
        }
    }

    /**
     * The label returns the x where it ends, so the text starts right after it.
     */
    private static void drawMessage(Graphics g, String sender, String message) {
        lastY = drawSenderLabel(g, sender, yPos);
        yPos = drawTextBlock(g, message, lastY, yPos, sender);
    }

    private static int drawSenderLabel(Graphics g, String sender, int y) {
        if (sender.toLowerCase().compareTo(ChatState.roomName.toLowerCase()) == 0) {
            g.setColor(13000000);
        } else if (sender.toLowerCase().compareTo(ChatState.nickname.toLowerCase()) == 0) {
            g.setColor(0x7530);
        } else if (sender.compareTo("SYSTEM") == 0) {
            g.setColor(255, 0, 0);
        } else if (sender.compareTo("SERVER") == 0) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(0, 0, 255);
        }

        String label = sender + " : ";
        g.drawString(label, 3, y, Graphics.TOP | Graphics.LEFT);
        int offset = font.stringWidth(label);
        // Taking the width modulo the view width keeps the text start on screen when a label is
        // wider than the display.
        return offset % getViewWidth();
    }

    private static int drawTextBlock(Graphics g, String text, int x, int y, String sender) {
        g.setColor(0, 0, 0);
        int totalLength = text.length() + sender.length();

        // When sender and text together have fewer than 25 characters, the text stays on the
        // label's line.
        if (totalLength < 25) {
            g.drawString(text, x, y, 20);
            return y + font.getHeight() - 2;
        }

        Object o = null;
        int offset = 0;

        // The first line takes the text up to the last space among its first 15 characters, and
        // the rest wraps from x 3. If positions 1 to 14 hold no space, nothing is drawn beside the
        // label and the whole text wraps.
        if (text.length() > 15) {
            String preview = text.substring(0, 15);
            int i = 14;

            // First line goes beside the sender label, broken at the last space
            while (i > 0) {
                char c = preview.charAt(i);
                if (c == ' ') {
                    String beforeSpace = text.substring(0, i);
                    g.drawString(beforeSpace, x, y, 20);
                    text = text.substring(i + 1);
                    break;
                }
                i--;
            }

            int bottomY = drawWrappedText(g, text, 3, y + font.getHeight() - 2, getViewWidth() - 3, font, 20);
            return bottomY - 2;
        } else {
            g.drawString(text, x, y, 20);
            return y + font.getHeight() - 2;
        }
    }

    /**
     * Resets the shared breaker state and draws each line trimmed, one font height plus 1 apart;
     * it returns the y after the last row minus 2.
     */
    private static int drawWrappedText(Graphics g, String text, int x, int y, int width, Font f, int anchor) {
        font = f;
        pendingText = text;
        pendingLength = text.length();
        wrapWidth = width;
        cursor = 0;
        lineStart = 0;
        int spacing = font.getHeight() + 1;
        g.setFont(font);

        while (hasMoreLines()) {
            String line = nextLine();
            line = line.trim();
            g.drawString(line, x, y, 16 | anchor);
            y += spacing;
        }

        return y - 2;
    }

    private static boolean hasMoreLines() {
        return cursor < pendingLength;
    }

    private static String nextLine() {
        int total = pendingText.length();
        int offset = breakLine();

        if (lineStart < total && offset <= total) {
            String result = pendingText.substring(lineStart, offset);
            lineStart = offset;

            // Skips a single space or newline that ends the line so the next line does not start
            // with it; cursor and lineStart advance together and stay equal.
            if (pendingText.length() - 1 > lineStart) {
                if (pendingText.charAt(lineStart) == '\n' || pendingText.charAt(lineStart) == ' ') {
                    cursor++;
                    lineStart++;
                }
            }
            return result;
        }

        return null;
    }

    /**
     * Grows the line word by word while its measured width fits wrapWidth, remembering the last
     * space. It then ends the line at the end of the text, at that space, or at the word's end
     * when the line holds no space, in which case an over-wide word is kept whole.
     */
    private static int breakLine() {
        int pos = findBreak(cursor);
        int lastSpace = -1;
        String substr = pendingText.substring(cursor, pos);
        int width = font.stringWidth(substr);

        while (pos < pendingLength && width <= wrapWidth) {
            if (pendingText.charAt(pos) == ' ') {
                lastSpace = pos;
            } else if (pendingText.charAt(pos) == '\n') {
                lastSpace = pos;
                break;
            }

            pos++;

            if (pos < pendingLength) {
                pos = findBreak(pos);
                substr = pendingText.substring(cursor, pos);
                width = font.stringWidth(substr);
            }
        }

        if (pos == pendingLength && width <= wrapWidth) {
            cursor = pos;
        } else if (lastSpace == cursor) {
            cursor++;
        } else if (lastSpace < cursor) {
            cursor = pos;
        } else {
            cursor = lastSpace;
        }

        return cursor;
    }

    private static int findBreak(int start) {
        // 32 and 10 are the character codes for space and newline; a missing one counts as the end
        // of the text, so the nearer break wins.
        int spaceIndex = pendingText.indexOf(32, start);
        int newlineIndex = pendingText.indexOf(10, start);

        if (spaceIndex == -1) {
            spaceIndex = pendingLength;
        }
        if (newlineIndex == -1) {
            newlineIndex = pendingLength;
        }

        if (spaceIndex < newlineIndex) {
            return spaceIndex;
        } else {
            return newlineIndex;
        }
    }

    public static int getViewHeight() {
        return ChatCanvas.screenHeight;
    }

    public static int getViewWidth() {
        return ChatCanvas.screenWidth;
    }
}
