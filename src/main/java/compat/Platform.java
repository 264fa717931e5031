package compat;

import java.io.PrintStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Platform services the screens call.
 */
public final class Platform {

    public static final PrintStream out = System.out;

    private Platform() {
    }

    /**
     * Gives the platform the first look at a command. It adds no command of its own, so it takes
     * none: the canvas handles every command.
     */
    public static boolean handleCommand(Displayable canvas, Command c, Displayable d) {
        return false;
    }
}
