/*
 * Paints the chat screen on a white background: up to 100 stored messages, each a coloured "sender
 * : " label followed by black text word-wrapped to the screen width, then scroll correction,
 * soft-key labels and an optional room menu. paintChat walks the message arrays and hands each
 * entry to drawMessage, which chains drawSender and drawWrapped through the cursorY field. Longer
 * texts go to drawParagraph, which loads the static layout fields that hasMoreText, nextLine and
 * findBreak then read and advance, so those three are meaningful only inside a drawParagraph call.
 * All state is static and shared across calls.
 */
package yos.support;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import yos.chat2.ChatCanvas;
import yos.chat2.ChatSocket;
import yos.chat2.ChatState;
import yos.chat2.main;

public final class ChatRenderer {

    /**
     * Read at indexes 1 to 100 in step with messageTexts, so both arrays need at least 101 slots;
     * index 0 is never drawn, and slot 100 receives an error notice when an entry is null.
     */
    public static String[] senders;

    public static String[] messageTexts;

    /**
     * Pixels subtracted from the first message's y; adjustScroll only ever increases it.
     */
    public static int scrollOffset = 0;
    /**
     * Any nonzero value stops adjustScroll from running, so the view stays where scrollOffset puts
     * it.
     */
    public static int scrollLocked = 0;

    /**
     * This class reads only the first entry of each table, giving a small plain system font.
     */
    public static final int[] fontStyle = {Font.STYLE_PLAIN,Font.STYLE_BOLD,Font.STYLE_ITALIC};
    public static final int[] fontSize  = {Font.SIZE_SMALL,Font.SIZE_MEDIUM,Font.SIZE_LARGE};
    public static final int[] fontFace  = {Font.FACE_SYSTEM,Font.FACE_MONOSPACE,Font.FACE_PROPORTIONAL};


    public static Font font;

    /**
     * Layout state loaded by drawParagraph and advanced by findBreak and nextLine; charIndex is
     * where the next break search begins and lineStart where the next returned line starts.
     */
    public static String currentText;
    public static int textLength;
    public static int maxLineWidth;
    public static int charIndex;
    public static int lineStart;
    /**
     * Despite its name, holds the x position where message text begins, just right of the sender
     * label.
     */
    public static int lineY;
    /**
     * The y of the next message to draw, carried from one drawMessage call to the next.
     */
    public static int cursorY;

    public ChatRenderer() {
        font = Font.getFont(fontFace[0], fontStyle[0], fontSize[0]);
    }

    public static void paintChat(Graphics g, int screenWidth, int screenHeight) {
        font = Font.getFont(fontFace[0], fontStyle[0], fontSize[0]);
        g.setFont(font);
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Starting at 5 and moving up by scrollOffset draws earlier messages above the visible
        // area instead of skipping them.
        cursorY = 5;
        lineY = 0;
        cursorY -= scrollOffset;

        // Entries with an empty sender or text, or a sender of 21 or more characters, are not
        // drawn.
        for (int i = 1; i < 101; i++) {
            try {
                if (senders[i].length() > 0 &&
                    messageTexts[i].length() > 0 &&
                    senders[i].length() < 21) {
                    drawMessage(g, senders[i], messageTexts[i]);
                }
            } catch (NullPointerException e) {
                // A null sender or text in any slot lands here: an error entry is written to slot
                // 100, a repaint is requested, ChatSocket.shiftMessages runs, and the loop goes on
                // with the next index.
                messageTexts[100] = "NullPointerException";
                senders[100] = "SYSTEM";
                ((Canvas)main.canv).repaint();
                ChatSocket.shiftMessages();
            }
        }

        // Runs after all messages, so cursorY holds the y just below the last one drawn.
        if (scrollLocked == 0) {
            adjustScroll();
        }

        if (ChatCanvas.menuMode == 1) {
            ChatState.drawSoftKeys(g, getScreenWidth(), getScreenHeight(), "Hilangkan", "Pilih");
        } else {
            ChatState.drawSoftKeys(g, getScreenWidth(), getScreenHeight(), "Menu", "Tulis");
        }

        // The room menu shows only while selectedIndex is 2 to 6; items are stacked starting at
        // height minus 21 minus the font height, each drawMenuItem call returning the y for the
        // next one.
        if (ChatState.selectedIndex >= 2 && ChatState.selectedIndex <= 6) {
            int listY = getScreenHeight() - 15 - font.getHeight() - 6;
            listY = ChatState.drawMenuItem(g, "Keluar Mig", 3, listY, getScreenWidth(), 2);
            if (ChatCanvas.frozen == 0) {
                listY = ChatState.drawMenuItem(g, "Freez room", 3, listY, getScreenWidth(), 3);
            } else {
                listY = ChatState.drawMenuItem(g, "UnFreez room", 3, listY, getScreenWidth(), 3);
            }
            listY = ChatState.drawMenuItem(g, "Clear Screen", 3, listY, getScreenWidth(), 4);
            listY = ChatState.drawMenuItem(g, "Kick",          3, listY, getScreenWidth(), 5);
            ChatState.drawMenuItem(g, "Leave", 3, listY, getScreenWidth(), 6);
        }
    }

    // Scrolls down when the text has grown past the bottom of the screen.
    private static void adjustScroll() {
        // Example: with a 320-pixel screen and cursorY 330, overflow is 27, so scrollOffset grows
        // by 27 and the next paint ends at 303, leaving 17 pixels below the last line; overflow is
        // then 0 and scrolling stops.
        int overflow = cursorY - getScreenHeight() + 17;
        if (overflow > 0) {
            scrollOffset += overflow;
            ((Canvas)main.canv).repaint();
        }
    }

    private static void drawMessage(Graphics g, String sender, String text) {
        lineY = drawSender(g, sender, cursorY);
        cursorY = drawWrapped(g, text, lineY, cursorY, sender);
    }

    private static int drawSender(Graphics g, String sender, int cursorY) {
        if (sender.toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0) {
            g.setColor(13000000);
        } else if (sender.toLowerCase().compareTo(ChatState.nick.toLowerCase()) == 0) {
            g.setColor(30000);
        } else if (sender.compareTo("SYSTEM") == 0) {
            g.setColor(0xFF, 0x00, 0x00);
        } else if (sender.compareTo("SERVER") == 0) {
            g.setColor(0xFF, 0x00, 0x00);
        } else {
            g.setColor(0x00, 0x00, 0xFF);
        }
        String senderWithColon = sender + " : ";
        g.drawString(senderWithColon, 3, cursorY, Graphics.TOP | Graphics.LEFT);
        // The modulo keeps the text's start x inside the screen even when the label is wider than
        // the screen.
        return font.stringWidth(senderWithColon) % getScreenWidth();
    }

    private static int drawWrapped(Graphics g, String text, int lineY, int cursorY, String sender) {
        g.setColor(0, 0, 0);

        // Messages under 25 characters, counting the sender name, go on one line; this counts
        // characters, not pixels.
        if (text.length() + sender.length() < 25) {
            g.drawString(text, lineY, cursorY, Graphics.TOP | Graphics.LEFT);
            return cursorY + font.getHeight() - 2;
        }

        // Example: sender "bob" with text "hello there my good friend ok" draws "hello there my"
        // beside the label, since index 14 is the last space in the first 15 characters, and
        // passes "good friend ok" to drawParagraph on the next line at x = 3. If no space is found
        // at indexes 1 to 14, nothing is drawn beside the label and the whole text wraps below it.
        if (text.length() > 15) {
            // the first line continues after the sender, broken at its last space
            String prefix = text.substring(0, 15);
            for (int i = 14; i > 0; i--) {
                if (prefix.charAt(i) == ' ') {
                    g.drawString(text.substring(0, i), lineY, cursorY,
                                 Graphics.TOP | Graphics.LEFT);
                    text = text.substring(i + 1);
                    break;
                }
            }
            int nextY = drawParagraph(g, text, 3, cursorY + font.getHeight() - 2,
                                      getScreenWidth() - 3, font,
                                      Graphics.TOP | Graphics.LEFT);
            return nextY - 2;
        }

        // Reached when the text is 15 characters or fewer but a long sender name brings the total
        // to 25 or more.
        g.drawString(text, lineY, cursorY, Graphics.TOP | Graphics.LEFT);
        return cursorY + font.getHeight() - 2;
    }

    private static int drawParagraph(Graphics g, String text, int x, int y,
                                     int width, Font f, int anchor) {
        // These must be set before the loop, because hasMoreText, nextLine and findBreak read only
        // these fields; the shared font field is replaced by f.
        font = f;
        currentText = text;
        textLength = text.length();
        maxLineWidth = width;
        charIndex = 0;
        lineStart = 0;

        int lineSpacing = font.getHeight() + 1;
        g.setFont(font);

        while (hasMoreText()) {
            // Trimming stops a separator left at either edge from shifting or widening the drawn
            // line.
            String line = nextLine().trim();
            g.drawString(line, x, y, Graphics.TOP | anchor);
            y += lineSpacing;
        }

        // y is one line spacing past the last line drawn.
        return y - 2;
    }

    private static boolean hasMoreText() {
        // Layout stops once charIndex is past the last character.
        if (charIndex < textLength) {
            return true;
        }
        return false;
    }

    private static String nextLine() {
        int textLen = currentText.length();
        int lineEnd = findBreak();

        if (lineStart >= textLen || lineEnd > textLen) {
            return null;
        }

        // findBreak has already moved charIndex to this line's end, so the line runs from
        // lineStart to that point.
        String line = currentText.substring(lineStart, lineEnd);
        lineStart = lineEnd;

        // A space or newline right after the break is skipped by both indexes so the next line
        // does not start with it; a separator that is the final character is not skipped.
        if (currentText.length() - 1 > lineStart &&
            (currentText.charAt(lineStart) == '\n' ||
             currentText.charAt(lineStart) == ' ')) {
            charIndex++;
            lineStart++;
        }

        return line;
    }

    // Finds where the current line ends so that it fits into maxLineWidth.
    private static int findBreak() {
        // Grows the candidate line one word at a time, measuring its pixel width, until it
        // overflows, meets a newline or reaches the end of the text.
        int breakPoint = findNextSeparator(charIndex);
        int lastSeparator = -1;
        String trial = currentText.substring(charIndex, breakPoint);
        int trialWidth = font.stringWidth(trial);

        while (breakPoint < textLength && trialWidth <= maxLineWidth) {
            if (currentText.charAt(breakPoint) == ' ') {
                lastSeparator = breakPoint;
            } else if (currentText.charAt(breakPoint) == '\n') {
                lastSeparator = breakPoint;
                break;
            }

            breakPoint++;
            if (breakPoint < textLength) {
                breakPoint = findNextSeparator(breakPoint);
                trial = currentText.substring(charIndex, breakPoint);
                trialWidth = font.stringWidth(trial);
            }
        }

        // Example with a width fitting "aa bb" but not "aa bb cc": the loop stops with
        // lastSeparator at 5, so charIndex becomes 5 and the line is "aa bb". A first word wider
        // than the line leaves lastSeparator at -1, so that word is kept whole up to breakPoint.
        if (breakPoint == textLength && trialWidth <= maxLineWidth) {
            charIndex = breakPoint;
        } else if (lastSeparator == charIndex) {
            charIndex++;
        } else if (lastSeparator < charIndex) {
            charIndex = breakPoint;
        } else {
            charIndex = lastSeparator;
        }

        return charIndex;
    }

    private static int findNextSeparator(int start) {
        // Gives the nearest space or newline at or after start, or textLength when neither
        // follows, so callers can use it directly as a substring end.
        int spaceIdx   = currentText.indexOf(' ',  start);
        int newlineIdx = currentText.indexOf('\n', start);

        if (spaceIdx   == -1) spaceIdx   = textLength;
        if (newlineIdx == -1) newlineIdx = textLength;

        if (spaceIdx < newlineIdx) {
            return spaceIdx;
        }
        return newlineIdx;
    }

    public static int getScreenHeight() { return ChatCanvas.screenHeight; }
    public static int getScreenWidth()  { return ChatCanvas.screenWidth;  }
}
