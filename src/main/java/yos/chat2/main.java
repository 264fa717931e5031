/*
 * MIDlet entry point that keeps the app's shared objects in static fields. The constructor
 * schedules the heartbeat timer and builds the canvas, startApp starts the version check thread
 * and shows the canvas full screen, and destroyApp cancels the timer.
 */
package yos.chat2;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import yos.config.AliveTask;
import yos.config.VersionChecker;

public class main extends MIDlet
{

	public static Timer tm = null;
	public static AliveTask alivetimer = null;
	public static Display dsp = null;
	public static Displayable curr = null;
	public static ChatCanvas canv = null;
	public static TextBox tblogin = null;
	public static VersionChecker check = null;
	public static RmsStore rmsRecord = null;

    public main()
    {
		alivetimer = new AliveTask();
		tm = new Timer();
		// The first heartbeat comes 10 s after construction, then one every 60 s.
		tm.schedule(alivetimer, 10000L, 60000L);
		check = new VersionChecker();
		canv = new ChatCanvas(this);
		curr = canv;
    }

    public void startApp()
    {
		check.start();
		ChatCanvas.screen = 1;
		canv.setFullScreenMode(true);
		dsp = Display.getDisplay(this);
		dsp.setCurrent(canv);  
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
		tm.cancel();
    }

    public void exitMIDlet()
    {
		destroyApp(true);
		notifyDestroyed();
    }


}
