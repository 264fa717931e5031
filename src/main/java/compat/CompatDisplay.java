package compat;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The Display of a MIDlet, as the platform layer hands it on.
 */
public final class CompatDisplay {

    private final Display display;

    private CompatDisplay(Display display) {
        this.display = display;
    }

    public static CompatDisplay getDisplay(MIDlet midlet) {
        return new CompatDisplay(Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }
}
