/*
 * Paints the chat screen: each stored sender and message pair becomes a coloured "sender : "
 * prefix followed by black text, wrapped to the canvas width, stacked from the top and shifted up
 * by scroll. After drawing, unless roomPause is set, the scroll grows so the newest line sits
 * above the bottom bar; then the soft-key bar is drawn, along with the option stack when the menu
 * index is 2 to 6. Word wrapping runs through drawParagraph, nextLine, computeLineEnd and
 * findBreakAfter, which share their progress through the static text, textPos, lineStart,
 * textLength and wrapWidth fields, so one paragraph must finish before the next starts.
 */
package yos.chat3;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import yos.chat2.ChatSocket;
import yos.chat2.main;

/**
 * Renders the scrollable chat log and the room menu.
 */
public final class ChatLog {

    /** Font styles, sizes and faces. */
    public static final int[] FONT_STYLES = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
    public static final int[] FONT_SIZES = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
    public static final int[] FONT_FACES = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };

    public static Font currentFont;
    /**
     * Y where the next log line starts; each drawn message moves it down.
     */
    public static int currentLineY;
    /**
     * X where the message text starts, right after the sender prefix.
     */
    public static int messageX;

    public static String text;
    public static int wrapWidth;
    /**
     * Wrap cursor: textPos is where the line being measured ends, lineStart where the next
     * returned line begins.
     */
    public static int textPos;
    public static int lineStart;
    public static int textLength;

    /**
     * Pixels the whole log is shifted up; scrollToBottom adds to it.
     */
    public static int scroll = 0;
    /**
     * Nonzero stops the automatic scroll to the newest line.
     */
    public static int roomPause = 0;

    // Sender and message of each chat log line.
    public static String[] senderLog;
    public static String[] messageLog;

    public ChatLog() {
        currentFont = Font.getFont(FONT_FACES[0], FONT_STYLES[0], FONT_SIZES[0]);
    }

    /** Paints the full chat log screen. */
    public static void paintAll(Graphics g, int width, int height) {
        currentFont = Font.getFont(FONT_FACES[0], FONT_STYLES[0], FONT_SIZES[0]);
        g.setFont(currentFont);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        // Lines start 5 px down minus scroll, so lines scrolled past get negative Y and fall off
        // the top.
        currentLineY = 5;
        messageX = 0;
        currentLineY -= scroll;

        // Only slots 1 to 100 are drawn. Slot 100 is where a new line is written before
        // ChatSocket.shiftMessages is called, both here and in ChatCanvas.
        for (int i = 1; i < 101; i++) {
            try {
                // Rows are drawn only when both parts are non-empty and the sender is shorter than
                // 21 characters.
                if (senderLog[i].length() > 0 && messageLog[i].length() > 0 && senderLog[i].length() < 21) {
                    drawMessage(g, senderLog[i], messageLog[i]);
                }
            } catch (NullPointerException ex) {
                // A null slot is replaced by a SYSTEM line in slot 100 and pushed into the log,
                // and a repaint is requested.
                messageLog[100] = "NullPointerException";
                senderLog[100] = "SYSTEM";
                ((javax.microedition.lcdui.Canvas) main.canv).repaint();
                ChatSocket.shiftMessages();
            }
        }

        if (roomPause == 0) {
            scrollToBottom();
        }

        if (ChatCanvas.deleteMode == 1) {
            LoginState.drawBottomBar(g, getScreenWidth(), getScreenHeight(), "Hilangkan", "Pilih");
        } else {
            LoginState.drawBottomBar(g, getScreenWidth(), getScreenHeight(), "Menu", "Tulis");
        }

        // Menu entries stack upward from just above the bottom bar, so Keluar Mig (2) is lowest
        // and Leave (6) highest.
        if (LoginState.selected >= 2 && LoginState.selected <= 6) {
            int startY = LoginState.drawOptionBox(g, "Keluar Mig",
                    3, getScreenHeight() - 15 - currentFont.getHeight() - 6, getScreenWidth(), 2);
            if (ChatCanvas.roomFrozen == 0) {
                startY = LoginState.drawOptionBox(g, "Freez room", 3, startY, getScreenWidth(), 3);
            } else {
                startY = LoginState.drawOptionBox(g, "UnFreez room", 3, startY, getScreenWidth(), 3);
            }
            startY = LoginState.drawOptionBox(g, "Clear Screen", 3, startY, getScreenWidth(), 4);
            startY = LoginState.drawOptionBox(g, "Kick", 3, startY, getScreenWidth(), 5);
            LoginState.drawOptionBox(g, "Leave", 3, startY, getScreenWidth(), 6);
        }
    }

    private static void scrollToBottom() {
        // Keeps the next line position within 17 px of the bottom edge, above the 15 px bar. For
        // example, with height 160 and currentLineY ending at 200, overflow is 57, scroll grows by
        // 57, and the repaint draws everything 57 px higher.
        int overflow = currentLineY - getScreenHeight() + 17;
        if (overflow > 0) {
            scroll += overflow;
            ((javax.microedition.lcdui.Canvas) main.canv).repaint();
        }
    }

    private static void drawMessage(Graphics g, String sender, String message) {
        messageX = drawSenderName(g, sender, currentLineY);
        currentLineY = drawWrapped(g, message, messageX, currentLineY, sender);
    }

    /**
     * Colour is chosen in order: room name, own nick, SYSTEM or SERVER, then everyone else. The
     * name comparisons ignore case; SYSTEM and SERVER must match exactly. The returned x is the
     * prefix width modulo the screen width.
     */
    private static int drawSenderName(Graphics g, String sender, int y) {
        if (sender.toLowerCase().compareTo(LoginState.roomName.toLowerCase()) == 0) {
            g.setColor(13000000);
        } else if (sender.toLowerCase().compareTo(LoginState.nickname.toLowerCase()) == 0) {
            g.setColor(30000);
        } else if (sender.compareTo("SYSTEM") == 0) {
            g.setColor(255, 0, 0);
        } else if (sender.compareTo("SERVER") == 0) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(0, 0, 255);
        }
        String prefix = sender + " : ";
        g.drawString(prefix, 3, y, Graphics.TOP | Graphics.LEFT);
        return currentFont.stringWidth(prefix) % getScreenWidth();
    }

    private static int drawWrapped(Graphics g, String message, int x, int y, String sender) {
        g.setColor(0, 0, 0);

        // Short pairs, under 25 characters combined, go on the sender line as-is.
        if (message.length() + sender.length() < 25) {
            g.drawString(message, x, y, Graphics.TOP | Graphics.LEFT);
            return y + currentFont.getHeight() - 2;
        }

        String head = null;
        // For longer messages, the last space among the first 15 characters splits off a head kept
        // on the sender line. For "hello there my good friend" the space at index 14 gives "hello
        // there my", and "good friend" wraps below. With no such space, the whole message wraps.
        if (message.length() > 15) {
            head = message.substring(0, 15);
            char c;
            for (int i = 14; i > 0; i--) {
                c = head.charAt(i);
                if (c == ' ') {
                    g.drawString(message.substring(0, i), x, y, Graphics.TOP | Graphics.LEFT);
                    message = message.substring(i + 1);
                    break;
                }
            }
            // Wrapped text starts at x 3 on the next line and may use the full width less 3.
            y = drawParagraph(g, message, 3, y + currentFont.getHeight() - 2,
                    getScreenWidth() - 3, currentFont, Graphics.TOP | Graphics.LEFT);
            return y - 2;
        }

        g.drawString(message, x, y, Graphics.TOP | Graphics.LEFT);
        return y + currentFont.getHeight() - 2;
    }

    /**
     * Draws value line by line, each trimmed, with a pitch of font height plus 1, and returns the
     * Y below the last line minus 2.
     */
    private static int drawParagraph(Graphics g, String value, int x, int y, int width, Font font, int anchor) {
        currentFont = font;
        text = value;
        textLength = value.length();
        wrapWidth = width;
        textPos = 0;
        lineStart = 0;
        int lineHeight = currentFont.getHeight() + 1;
        g.setFont(currentFont);

        String next;
        while (hasMoreText()) {
            next = nextLine();
            g.drawString(next.trim(), x, y, Graphics.TOP | anchor);
            y += lineHeight;
        }
        return y - 2;
    }

    /**
     * Empty text never enters the loop, since 0 < 0 is false.
     */
    private static boolean hasMoreText() {
        // Empty text never enters the loop, since 0 < 0 is false.
        return textPos < textLength;
    }

    private static String nextLine() {
        String result;
        int len = text.length();
        int lineEnd = computeLineEnd();
        // computeLineEnd has already moved textPos, and the substring runs from the old lineStart
        // to it.
        if (lineStart >= len || lineEnd > len) {
            return null;
        }
        result = text.substring(lineStart, lineEnd);
        lineStart = lineEnd;
        // A space or newline right after the break is skipped by moving both cursors, unless it is
        // the last character.
        if (text.length() - 1 > lineStart
                && (text.charAt(lineStart) == '\n' || text.charAt(lineStart) == ' ')) {
            textPos++;
            lineStart++;
        }
        return result;
    }

    // Moves textPos to the end of the next line that fits into wrapWidth.
    private static int computeLineEnd() {
        int lastSpace;
        lastSpace = -1;
        int lineEnd = findBreakAfter(textPos);
        String probe = text.substring(textPos, lineEnd);
        int width = currentFont.stringWidth(probe);
        while (lineEnd < textLength && width <= wrapWidth) {
            if (text.charAt(lineEnd) == ' ') {
                lastSpace = lineEnd;
            } else if (text.charAt(lineEnd) == '\n') {
                lastSpace = lineEnd;
                break;
            }
            lineEnd++;
            if (lineEnd < textLength) {
                lineEnd = findBreakAfter(lineEnd);
                probe = text.substring(textPos, lineEnd);
                width = currentFont.stringWidth(probe);
            }
        }
        // Picks the break: the whole rest when it fits; past a lone separator; after an overlong
        // first word kept whole; otherwise at the last separator that fit. Example with "aa bb
        // cc", where "aa bb" fits but the whole does not: lastSpace ends at 5, so the line is "aa
        // bb"; nextLine skips the space, and the next pass returns "cc" up to 8.
        if (lineEnd == textLength && width <= wrapWidth) {
            textPos = lineEnd;
        } else if (lastSpace == textPos) {
            textPos = textPos + 1;
        } else if (lastSpace < textPos) {
            textPos = lineEnd;
        } else {
            textPos = lastSpace;
        }
        return textPos;
    }

    /**
     * Returns the nearest space or newline at or after from, or textLength when there is none.
     */
    private static int findBreakAfter(int from) {
        int space = text.indexOf(' ', from);
        int newline = text.indexOf('\n', from);
        if (space == -1) {
            space = textLength;
        }
        if (newline == -1) {
            newline = textLength;
        }
        return space < newline ? space : newline;
    }

    /**
     * Both sizes come from ChatCanvas.paint, so layout here assumes a paint has already recorded
     * them.
     */
    public static int getScreenHeight() {
        return ChatCanvas.formHeight;
    }

    public static int getScreenWidth() {
        return ChatCanvas.formWidth;
    }
}
