/*
 * Draws the login and room entry screens and supplies widgets that other views reuse: boxed
 * fields, buttons, the soft key bar, the chat menu buttons and a selectable list. Highlighting
 * follows the shared selectedIndex: each widget is given its own number and draws a highlight when
 * the two match. The static font is set by the screen drawers and ChatLog, then used by
 * drawSoftKeys, drawWideButton and drawList, which set no font of their own.
 */
package yos.chat;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatState {

	/**
	 * Shown inside the boxed area of the room screen; set to Strings.errorMessage when login is
	 * tried before loginStatus is 1.
	 */
	public static String headerText = "";
	public static String[] roomNames;
	public static int selectedIndex;
	public static String nickname = "";
	public static String password = "";
	public static String roomName = "UET";
	public static Image logo;
	public static int listOffset = 0;

	public static final int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD,
			Font.STYLE_ITALIC };
	public static final int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM,
			Font.SIZE_LARGE };
	public static final int[] faces = { Font.FACE_SYSTEM, Font.FACE_MONOSPACE,
			Font.FACE_PROPORTIONAL };

	public static Font font;

	// Gambar hamparan login
	public static void drawLoginScreen(Graphics g, int w, int h) {
		int y;

		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		drawSoftKeys(g, w, h, "Keluar Mig", "Pilih");

		try {
			// The logo resource is loaded again on every paint; a load failure only prints a
			// console line.
			logo = Image.createImage("/mig33.png");

		} catch (Exception e) {
			System.out.println("Kesalahan");
		}
		y = 0;

		font = Font.getFont(faces[y], styles[y], sizes[y]);
		g.setFont(font);
		g.drawImage(logo, w / 2, h / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);

		// drawField returns the y 36 px below its label, so each widget chains under the one
		// before it.
		y = drawField(g, nickname, "Nick Mig33 :", 10, 20, w, 1);
		String tempPassword = "";
		int i = 0;
		// Builds one asterisk per password character so only the length is shown.
		while (i < password.length()) {
			tempPassword += "*";
                        i = i + 1;
                        continue;
		}
		y = drawField(g, tempPassword, "Password :", 10, y, w, 2) + 5;
		y = drawButton(g, 10, y, "Masuk", 3);
		drawButton(g, 10, y, "Setup", 4);
		g.setColor(0xff0000);

		// Status values 0 to 3 each show a fixed line at y 150; any other value shows none.
		if (ChatCanvas.loginStatus == 0) {
			g.drawString("Harap Tunggu...", 10, 150, Graphics.LEFT | Graphics.TOP);
			return;
		} else if (ChatCanvas.loginStatus == 1) {
			g.drawString("Sudah Siap!!", 10, 150, Graphics.LEFT | Graphics.TOP);
			return;
		} else if (ChatCanvas.loginStatus == 2) {
			g.drawString("Aplikasi error!!", 10, 150, Graphics.LEFT | Graphics.TOP);
			return;
		} else if (ChatCanvas.loginStatus == 3) {
			g.drawString("Kesalahan!!", 10, 150, Graphics.LEFT | Graphics.TOP);
			return;
		}

	}

	// Gambar hamparan ruangan
	public static void drawRoomScreen(Graphics g, int w, int h) {

		int speedModifier = 0;
		font = Font.getFont(faces[speedModifier], styles[speedModifier],
				sizes[speedModifier]);
		g.setFont(font);

		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);

		drawSoftKeys(g, w, h, "Kembali", "Ok");

		speedModifier = 10;

		g.setColor(0x000000);
		g.drawString(roomName, 13, 90, Graphics.TOP | Graphics.LEFT);

		// Header text
		g.setColor(0xff0000);
		g.drawString("Nar AutoLeft :", speedModifier, 10, Graphics.TOP | Graphics.LEFT);
		speedModifier += 4;
		g.drawString(headerText, speedModifier, 32, Graphics.TOP
				| Graphics.LEFT);

		// Header box outline
		g.setColor(0x000000);
		g.drawRect(10, 30, w - 20, 40);
		drawField(g, roomName, "Nama Room :", 10, 73, w, 1);
		drawButton(g, 10, 115, "Masuk Room", 2);
		return;
	}

	// Gambar tombol
	private static int drawButton(Graphics g, int i, int j, String w, int k) {
		int x, y;

		x = 0;
		font = Font.getFont(faces[x], styles[x], sizes[x]);
		g.setFont(font);
		g.setColor(0x7fe881);
		g.fillRect(i, j, font.stringWidth(w) + 12, font.getHeight() + 6);
		g.setColor(0xf6b336);
		g.drawRect(i, j, font.stringWidth(w) + 12, font.getHeight() + 6);

		if (selectedIndex == k) {
			g.setColor(0xed826e);
			g.drawRect(i - 2, j - 2, font.stringWidth(w) + 16, font
					.getHeight() + 10);
		}

		g.setColor(0x000000);
		g.drawString(w, i + 6, j + 3, Graphics.TOP | Graphics.LEFT);
		return j + 28;
	}

	/**
	 * Draws label s at (i, j) and value w in a 15 px box 17 px lower whose width is k minus margin
	 * i on each side; l is the field's selection number.
	 */
	private static int drawField(Graphics g, String w, String s, int i, int j,
			int k, int l) {
		g.setColor(0x000000);
		g.drawString(s, i, j, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xf6b336);
		g.drawRect(i, j + 17, k - i * 2, 15);
		g.setColor(0x000000);
		g.drawString(w, i + 3, j + 17, Graphics.TOP | Graphics.LEFT);

		if (selectedIndex == l) {
			g.setColor(0xed826e);
			g.drawRect(8, j + 15, k - i * 2 + 4, 19);
		}
		return j + 36;
	}

	// Hamparan Footer
	public static void drawSoftKeys(Graphics g, int w, int h, String s, String s1) {
		final int x = 5;
		g.setFont(font);
		g.setColor(0xf6b336);
		g.fillRect(0, h - 15, w, 15);
		g.drawRect(0, 0, w - 1, h);
		g.drawRect(1, 1, w - 3, h - 1);
		g.setColor(0xffffff);
		g.drawString(s, x, h - 15, Graphics.TOP | Graphics.LEFT);
		g.drawString(s1, w - x, h - 15, Graphics.TOP | Graphics.RIGHT);
		return;
	}

	/**
	 * The width is a third of j plus 24 or 25 px. The return value is one row above i, so callers
	 * stack buttons upward.
	 */
	public static int drawWideButton(Graphics g, String w, int k, int i,
			int j, int l) {
		g.setFont(font);

		if (selectedIndex == l) {
			g.setColor(0xf6b336);
			g.fillRect(k + 1, i, j / 3 + 25, font.getHeight() + 5);
		} else {
			g.setColor(0x7fe881);
			g.fillRect(k, i, j / 3 + 24, font.getHeight() + 5);
		}

		g.setColor(0x000000);
		g.drawString(w, k + 5, i + 2, Graphics.TOP | Graphics.LEFT);
		return i - font.getHeight() - 6;
	}

	/**
	 * Draws l rows of f starting at y k, where row r matches selection array[l - r - 1], so the
	 * numbers count down the rows from l to 1. When the highlighted row comes within 20 px of the
	 * bottom, or lies above y 20, listScroll shifts by one row for the next paint.
	 */
	public static void drawList(Graphics g, String f[], int j, int k, int w,
			int l, int array[]) {
		int j1 = 0;
		for (int i = 0; i < l; i++) {
			g.setFont(font);
			if (selectedIndex == array[l - j1 - 1]) {
				g.setColor(0xf6b336);
				g.fillRect(j, k, w - 2 * j, font.getHeight() + 2);
				if (k + font.getHeight() + 2 > ChatLog.getViewHeight() - 20
						&& i != l - 1)
					ChatCanvas.listScroll -= font.getHeight() + 3;
				if (k < 20 && i != 0) {
					ChatCanvas.listScroll += font.getHeight() + 3;
				}
			} else {
				g.setColor(0x7fe881);
				g.fillRect(j, k, w - 2 * j, font.getHeight() + 2);
			}

			g.setColor(0x000000);
			g.drawString(f[j1], j + 5, k + 2, Graphics.TOP | Graphics.LEFT);
			k += font.getHeight() + 3;
			j1++;
		}

		return;
	}
}
