package yos.chat2;

import compat.CompatDisplay;
import compat.CompatMIDlet;
import compat.CompatTimer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import yos.config.AliveTask;
import yos.config.VersionChecker;

public class main extends CompatMIDlet
{

	public static CompatTimer tm = null;
	public static AliveTask alivetimer = null;
	public static CompatDisplay dsp = null;
	public static Displayable curr = null;
	public static ChatCanvas canv = null;
	public static TextBox tblogin = null;
	public static VersionChecker check = null;
	public static RmsStore rmsRecord = null;

    public main()
    {
		super(-34, 2);
		alivetimer = new AliveTask();
		tm = new CompatTimer(-34, 2);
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
		dsp = CompatDisplay.getDisplay(this);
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
