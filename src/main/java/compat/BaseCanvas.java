package compat;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas base of the platform layer: the platform's key event is handed to onKeyPressed.
 */
public abstract class BaseCanvas extends Canvas {

    protected void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    public abstract void onKeyPressed(int keyCode);
}
