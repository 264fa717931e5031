package yos.chat2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the chat screen from the shared senders and messages arrays and wraps message text to the
 * screen width. All state is static, so the constructor only sets up the font.
 */
public final class ChatLog {

    /**
     * Pixels the message list is shifted upward. scrollToEnd grows it while auto-scroll is on.
     */
    public static int scrollOffset = 0;
    /**
     * While non-zero, scrollToEnd is skipped so the list stays where it is. ChatCanvas keeps it in
     * step with its frozen flag.
     */
    public static int freezeFlag = 0;
    public static final int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public static final int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    public static Font font;
    public static String text;
    public static int textLength;
    public static int maxWidth;
    public static int charPos;
    public static int lineStart;
    public static int lastY;
    public static int cursorY;
    public static String[] senders;
    public static String[] messages;

    public ChatLog() {
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
    }

    public static void drawChat(Graphics graphics, int width, int height) {
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        graphics.setFont(font);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, width, height);
        cursorY = 5;
        lastY = 0;
        // Messages start 5 pixels below the top, moved up by the current scroll offset.
        cursorY -= scrollOffset;

            // Only slots 1 to 100 are shown. An entry is skipped if its name or message is empty
            // or its name has 21 characters or more.
            for (int i = 1; i < 101; i++) {
                try {
                    if (senders[i].length() > 0 && messages[i].length() > 0 && senders[i].length() < 21) {
                        drawMessage(graphics, senders[i], messages[i]);
                    }
                } catch (NullPointerException e) {
                    // On a null slot, a SYSTEM entry is written to slot 100. The send path in
                    // ChatCanvas fills the same slot before calling shiftMessages.
                    senders[100] = "SYSTEM";
                    messages[100] = "NullPointerException";
                    main.canv.repaint();
                    ChatSocket.shiftMessages();
                }
            }

        // This runs after all messages are drawn, so cursorY is the bottom of the last one.
        if (freezeFlag == 0) {
            scrollToEnd();
        }
        if (ChatCanvas.menuMode == 1) {
            ChatState.drawSoftKeys(graphics, getScreenWidth(), getScreenHeight(), "Hilangkan", "Pilih");
        } else {
            ChatState.drawSoftKeys(graphics, getScreenWidth(), getScreenHeight(), "Menu", "Tulis");
        }
        if (ChatState.selectedIndex >= 2 && ChatState.selectedIndex <= 6) {
            // Menu items stack upward from just above the 15-pixel soft-key bar. The last argument
            // is the selectedIndex value that highlights each item, and ChatCanvas acts on the
            // same indices.
            int y = ChatState.drawMenuItem(graphics, "Keluar Mig", 3, getScreenHeight() - 15 - font.getHeight() - 6, getScreenWidth(), 2);
            if (ChatCanvas.frozen == 0) {
                y = ChatState.drawMenuItem(graphics, "Freez room", 3, y, getScreenWidth(), 3);
            } else {
                y = ChatState.drawMenuItem(graphics, "UnFreez room", 3, y, getScreenWidth(), 3);
            }
            y = ChatState.drawMenuItem(graphics, "Clear Screen", 3, y, getScreenWidth(), 4);
            y = ChatState.drawMenuItem(graphics, "Kick", 3, y, getScreenWidth(), 5);
            ChatState.drawMenuItem(graphics, "Leave", 3, y, getScreenWidth(), 6);
        }
    }

    private static void scrollToEnd() {
        int m;

         if ((m = cursorY- getScreenHeight() + 17) > 0) {
             scrollOffset += m;
            main.canv.repaint();
         }
        
    }

    /**
     * Draws a message at the current y position.
     */
    private static void drawMessage(Graphics g, String name, String message) {
        // The width of the sender label becomes the x where the message text starts.
        lastY = (drawSender(g, name, cursorY));
        cursorY = drawWrapped(g, message, lastY, cursorY,name);

    }

    private static int drawSender(Graphics g, String name, int y) {
        if (name.toLowerCase().compareTo(ChatState.room.toLowerCase()) == 0) {
            g.setColor(13000000);
        } else if (name.toLowerCase().compareTo(ChatState.nick.toLowerCase()) == 0) {
            g.setColor(30000);
        } else if (name.compareTo("SYSTEM") == 0) {
            g.setColor(255, 0, 0);
        } else if (name.compareTo("SERVER") == 0) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(0, 0, 255);
        }

        name = name + " : ";
        g.drawString(name, 3, y, Graphics.LEFT | Graphics.TOP);
        // Taken modulo the screen width so the start x stays on screen: a 140-pixel label on a
        // 128-pixel screen gives 12. The width is non-zero because paint stores the canvas size
        // before drawChat runs.
        return font.stringWidth(name) % getScreenWidth();
    }

    private static int drawWrapped(Graphics g, String message, int x, int y, String name) {
        String toDraw = null;
        int counter = 0;
        
        g.setColor(0, 0, 0);
        // Short messages stay on the sender line, meaning sender plus text under 25 characters.
        if (message.length()+name.length() < 25) {

            g.drawString(message, x, y, Graphics.LEFT | Graphics.TOP);
            return y + font.getHeight() - 2;
        } else {
            toDraw = null;
            // The first 15 characters are searched backward from index 14 for a space. Text before
            // it goes on the sender line and the rest wraps below from x 3. If indices 1 to 14
            // hold no space, the sender line gets no text and the whole message wraps.
            if (message.length() > 15) {
                toDraw = message.substring(0, 15);
                int i = 14;
                while (i > 0) {
                    if (toDraw.charAt(i) == ' ') {
                        g.drawString(message.substring(0, i), x, y, Graphics.LEFT | Graphics.TOP);
                        message = message.substring(i + 1);
                        break;
                    }
                    i--;
                }
                int finalY = drawParagraph(g, message, 3, y + font.getHeight() - 2, getScreenWidth() - 3, font, Graphics.LEFT | Graphics.TOP);
                return finalY - 2;
            } else {
                g.drawString(message, x, y, Graphics.LEFT | Graphics.TOP);
                return y + font.getHeight() - 2;
            }
        }
    }

    /**
     * Draws a paragraph of text given a string. Breaks at the nearest spaces,
     * and no duplicate spaces are drawn at the ends of lines.
     */
    private static int drawParagraph(Graphics g, String paragraph, int x, int y, int wid, Font font, int anch) {
        // Sets the static state that hasMoreText, nextLine, findLineEnd and nextBreak read.
        ChatLog.font = font;
        text = paragraph;
        textLength = paragraph.length();
        maxWidth = wid;
        charPos = 0;
        lineStart = 0;

        int lineHeight = font.getHeight() + 1;

        g.setFont(font);

        String line = null;

        while (hasMoreText()) {
            line = nextLine();
            g.drawString(line.trim(), x, y, Graphics.TOP | anch);
            y += lineHeight;
        }

        return y - 2;
    }

    /**
     * Returns true if and only if not at the end of the paragraph string.
     */
    private static boolean hasMoreText() {
        // Stops once charPos reaches the end of the text, so an empty paragraph draws no lines.
        if (charPos < textLength) {
            return true;
        }
        return false;
    }

    /**
     * Returns a substring of text, starting at the char pointed to by
     * <code>lineStart</code> and ending at the end of a word.
     */
    private static String nextLine() {
        textLength = text.length();

        int lineEnd = findLineEnd();

        if (lineStart >= textLength || lineEnd > textLength) {
            return null;
        }

        String result = text.substring(lineStart, lineEnd);
        lineStart = lineEnd;

        // Dont start new line with linefeed or space
        if (text.length() - 1 > lineStart && (text.charAt(lineStart) == '\n' || text.charAt(lineStart) == ' ')) {
            // charPos moves with lineStart so the next width measurement also starts after the
            // skipped character.
            charPos++;
            lineStart++;
        }

        return result;
    }

    /**
     * Find the width in pixels of text starting at charPos, then return the
     * position of the next word break only if the width of text from charPos to
     * the next word break does not exceed <code>maxWidth</code>.
     */
    private static int findLineEnd() {
        // Stays -1 unless a space or newline is passed before the width limit.
        int lastWordBoundary = -1;
        int end = nextBreak(charPos);

        // Text up to the next word break
        String tmp = text.substring(charPos, end);
        int width = font.stringWidth(tmp);

        // Loop here until you have reached the end of the
        // paragraph or the max width for the paragraph
        while (end < textLength && width <= maxWidth) {
            // Keep track of the position of word breaks
            // in case you need to back up to the
            // last word break
            if (text.charAt(end) == ' ') {
                lastWordBoundary = end;
            } else if (text.charAt(end) == '\n') {
                // If you hit a newlin then that's a word
                // break too.
                lastWordBoundary = end;
                break;
            }

            // Increment end
            end++;

            // Don't run off the end of text.
            if (end < textLength) {
                end = nextBreak(end);
                tmp = text.substring(charPos, end);
                width = font.stringWidth(tmp);
            }
        }

        // Did we hit the end of the paragraph or iteration through
        // the loop end when the width of the substring to end
        // was less than the max?
        if ((end == textLength) && (width <= maxWidth)) {
            charPos = end;
        } // The only break is at the start of the line: step past it.
        else if ((lastWordBoundary == charPos)) {
            charPos++;
        } // No break was found: take everything up to end.
        else if (lastWordBoundary < charPos) {
            // A single word wider than maxWidth is kept whole on one line.
            charPos = end;
        } else {
            // Breaks at the last space that fitted. nextLine then skips that space at the start of
            // the next line.
            charPos = lastWordBoundary;
        }

        return charPos;
    }

    /**
     * Returns the index of the next space character ' ' or newline character
     * from <code>startPos</code> in text. If there are no more spaces left then
     * returns the end of the string.
     */
    private static int nextBreak(int startPos) {
        // Both searches start at startPos and the nearer break wins. textLength stands in for "not
        // found", so the result never passes the end of the text.
        int nextSpace = text.indexOf(' ', startPos);
        int nextNewline = text.indexOf('\n', startPos);

        // Do we run off the end?
        nextSpace = (nextSpace == -1) ? textLength : nextSpace;
        nextNewline = (nextNewline == -1) ? textLength : nextNewline;

        return (nextSpace < nextNewline) ? nextSpace : nextNewline;
    }

    /**
     * Both sizes are cached by ChatCanvas.paint and are zero until its first call.
     */
    public static int getScreenHeight() {
        return ChatCanvas.screenHeight;
    }

    public static int getScreenWidth() {
        return ChatCanvas.screenWidth;
    }
}
