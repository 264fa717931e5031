/*
 * Static drawing helpers for the login, room and list screens sit here with UI state shared by
 * MainScreen and ChatConnection: the nick, password and room, the status line, the participant
 * list and the focus index. Each widget gets an index and is outlined when selectedIndex equals
 * it, and the field and button helpers return the next y so callers stack widgets downward. The
 * shared font field is set by the screen methods and reused by drawSoftKeys and the list helpers,
 * which draw with whatever font was set last.
 */
package yos.config;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import yos.chat2.ChatLog;

public final class Painter
{
  public static String statusText = "";
  public static String[] listItems;
  public static int selectedIndex;
  public static Image logoImage;
  public static final int[] fontStyles;
  public static final int[] fontSizes;
  public static final int[] fontFaces;
  public static Font font;
  public static String nick;
  public static int lastCode;
  public static String password;
  public static String roomName;

  /**
   * font stays null until a screen method sets it; MainScreen's constructor replaces nick,
   * password and roomName with the saved records.
   */
  static
  {
    fontStyles = (new int[] {
      Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC
    });
    fontSizes = (new int[] {
      Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
    });
    fontFaces = (new int[] {
      Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL
    });
    font = null;
    nick = "";
    lastCode = 0;
    password = "";
    roomName = "UET";
  }

  public static void drawLoginScreen(Graphics graphics, int screenWidth, int screenHeight)
  {
    graphics.setColor(0xff, 0xff, 0xff);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    drawSoftKeys(graphics, screenWidth, screenHeight, "Keluar Mig", "Pilih");

    try
    {
      // The image is loaded on every paint; if loading fails the message is printed and logoImage
      // keeps its earlier value, null before any success.
      logoImage = Image.createImage("/mig33.png");
    }
    catch (Exception e)
    {
      System.out.println("Kesalahan");
    }

    font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
    
    graphics.setFont(font);
    
    graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2 + 0x1e, Graphics.HCENTER | Graphics.VCENTER);
    // Y values chain through the helpers: nick at 20 returns 56, password at 56 returns 92 plus 5
    // gives 97, Masuk at 97 returns 125 and Setup sits at 125, with indices 1 to 4 as focus
    // values.
    int nickY = drawTextField(graphics, nick, "Nick Mig33 :", 10, 20, screenWidth, 1);
    String maskedPassword = "";
    // One asterisk per character, so "abc" shows as "***".
    for (int i = 0; i < password.length(); i++)
      maskedPassword = maskedPassword + "*";
    int passwordY = drawTextField(graphics, maskedPassword, "Password :", 10, nickY, screenWidth, 2) + 5;
    passwordY = drawButton(graphics, 10, passwordY, "Masuk", 3);
    drawButton(graphics, 10, passwordY, "Setup", 4);
    graphics.setColor(255, 0, 0);
    // The status line sits at y 150; a connectionStatus outside 0 to 3 draws nothing.
    if (MainScreen.connectionStatus == 0)
    {
      graphics.drawString("Harap Tunggu...", 10, 0x96, Graphics.TOP | Graphics.LEFT);
    }
    else if (MainScreen.connectionStatus == 1)
    {
      graphics.drawString("Sudah Siap!!", 10, 0x96, Graphics.TOP | Graphics.LEFT);
    }
    else if (MainScreen.connectionStatus == 2)
    {
      graphics.drawString("Aplikasi error!!", 10, 0x96, Graphics.TOP | Graphics.LEFT);
    }
    else if (MainScreen.connectionStatus == 3)
    {
      graphics.drawString("Kesalahan!!", 10, 0x96, Graphics.TOP | Graphics.LEFT);
    }
  }

  public static void drawRoomScreen(Graphics graphics, int screenWidth, int screenHeight)
  {
    font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
    graphics.setFont(font);
    graphics.setColor(0xff, 0xff, 0xff);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    drawSoftKeys(graphics, screenWidth, screenHeight, "Kembali", "Ok");
    int titleY = 90;
    graphics.setColor(0, 0, 0);
    graphics.drawString(roomName, 13, titleY, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(255, 0, 0);
    graphics.drawString("Nar AutoLeft :", 10, 10, Graphics.TOP | Graphics.LEFT);
    // statusText, which ChatConnection updates, is drawn inside the box outlined at (10, 30), 40
    // pixels high.
    graphics.drawString(statusText, 14, 32, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(0, 0, 0);
    graphics.drawRect(0xA, 0x1E, screenWidth - 0x14, 0x28);
    // Field index 1 and button index 2 match the focus values MainScreen's room screen acts on.
    drawTextField(graphics, roomName, "Nama Room :", 10, 0x49, screenWidth, 1);
    drawButton(graphics, 10, 0x73, "Masuk Room", 2);
  }

  /**
   * The box is the label width plus 12 by font height plus 6, with the focus outline 2 pixels
   * outside. Returns y + 28 whatever the font height, so buttons step by a fixed 28.
   */
  private static int drawButton(Graphics graphics, int x, int y, String label, int index)
  {
    font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
    graphics.setFont(font);
    graphics.setColor(127, 232, 129);
    graphics.fillRect(x, y, font.stringWidth(label) + 0xC, font.getHeight() + 6);
    graphics.setColor(246, 179, 54);
    graphics.drawRect(x, y, font.stringWidth(label) + 0xC, font.getHeight() + 6);

    if (selectedIndex == index)
    {
      graphics.setColor(237, 130, 110);
      graphics.drawRect(x - 2, y - 2, font.stringWidth(label) + 16, font.getHeight() + 10);
    }

    graphics.setColor(0, 0, 0);
    graphics.drawString(label, x + 6, y + 3, Graphics.TOP | Graphics.LEFT);
    return y + 28;
  }

  /**
   * Label at y, value box 17 below and 15 high; returns y + 36. The focus outline starts at x 8,
   * which is 2 pixels left of the box when x is 10, as every caller here passes.
   */
  private static int drawTextField(Graphics graphics, String value, String label, int x, int y, int screenWidth, int index)
  {
    graphics.setColor(0, 0, 0);
    graphics.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(246, 179, 54);
    graphics.drawRect(x, y + 17, screenWidth - 2 * x, 15);
    graphics.setColor(0, 0, 0);
    graphics.drawString(value, x + 3, y + 17, Graphics.TOP | Graphics.LEFT);
    if (selectedIndex == index)
    {
      graphics.setColor(237, 130, 110);
      graphics.drawRect(8, y + 15, screenWidth - 2 * x + 4, 19);
    }
    return y + 0x24;
  }

  /**
   * Fills a 15-pixel bar at the bottom and draws the labels at its left and right edges in the
   * shared font.
   */
  public static void drawSoftKeys(Graphics graphics, int screenWidth, int screenHeight, String leftLabel, String rightLabel)
  {
    graphics.setFont(font);
    graphics.setColor(246, 179, 54);
    graphics.fillRect(0, screenHeight - 15, screenWidth, 15);
    graphics.drawRect(0, 0, screenWidth - 1, screenHeight);
    graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 1);
    graphics.setColor(0xff, 0xff, 0xff);
    graphics.drawString(leftLabel, 5, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
    graphics.drawString(rightLabel, screenWidth - 5, screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Returns y less font height and 6, so successive calls stack rows upward, unlike drawList.
   */
  public static int drawListItem(Graphics graphics, String text, int x, int y, int screenWidth, int index)
  {
    graphics.setFont(font);

    if (selectedIndex == index)
    {
      graphics.setColor(246, 179, 54);
      graphics.fillRect(x + 1, y, screenWidth / 3 + 25, font.getHeight() + 5);
    }
    else
    {
      graphics.setColor(127, 232, 129);
      graphics.fillRect(x, y, screenWidth / 3 + 24, font.getHeight() + 5);
    }

    graphics.setColor(0, 0, 0);
    graphics.drawString(text, x + 5, y + 2, Graphics.TOP | Graphics.LEFT);
    return y - font.getHeight() - 6;
  }

  /**
   * Draws count rows downward from y, each font height plus 3 apart, reading items[i] and
   * indices[count - i - 1], so count must not exceed either array's length.
   */
  public static void drawList(Graphics graphics, String[] items, int x, int y, int screenWidth, int count, int[] indices)
  {
    for (int i = 0; i < count; i++)
    {
      graphics.setFont(font);

      // Scroll changes take effect on the next paint, since y was passed in: a selected row ending
      // within 20 pixels of the screen bottom, if not the last row, moves the list up one row
      // step, and one starting above 20, if not the first row, moves it down.
      if (selectedIndex == indices[count - i - 1])
      {
        graphics.setColor(246, 179, 54);
        graphics.fillRect(x, y, screenWidth - 2 * x, font.getHeight() + 2);

        // keep the selected row on screen
        if (y + font.getHeight() + 2 > ChatLog.getScreenHeight() - 20 && i != count - 1)
          MainScreen.listScrollY = MainScreen.listScrollY - font.getHeight() - 3;
        if (y < 20 && i != 0)
          MainScreen.listScrollY = MainScreen.listScrollY + font.getHeight() + 3;
      }
      else
      {
        graphics.setColor(127, 232, 129);
        graphics.fillRect(x, y, screenWidth - 2 * x, font.getHeight() + 2);
      }

      graphics.setColor(0, 0, 0);
      graphics.drawString(items[i], x + 5, y + 2, Graphics.TOP | Graphics.LEFT);
      y = y + font.getHeight() + 3;
    }
  }
}
