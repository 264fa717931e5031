/*
 * Runs the app as a MIDlet: the constructor fills static fields with a keep-alive timer task, a
 * version checker and the chat canvas, then startApp starts the checker and shows the canvas full
 * screen. exitMIDlet cancels the timer before notifying the platform.
 */
package app.core;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import yos.chat.ChatCanvas;
import yos.config.AliveTask;
import yos.config.VersionChecker;

public class main extends MIDlet{
   public static Timer tm=null;
   public static AliveTask alivetimer=null;

   public static Display dsp;
   public static Displayable curr = null;
   public static ChatCanvas canv=null;
   public static TextBox tblogin=null;

   public static  VersionChecker check =null;

   public static RmsStore rmsRecord = null;

   public main() {
      alivetimer = new AliveTask();
      tm = new Timer();
      // The alive task first runs after 10 seconds, then every 60 seconds.
      tm.schedule(alivetimer, 10000L, 60000L);
      check = new VersionChecker();
      canv = new ChatCanvas(this);
      curr = canv;
   }

   public void startApp() {
      // startApp can run again after a pause, repeating these steps.
      check.start();
      ChatCanvas.screenState=1;
      canv.setFullScreenMode(true);
      dsp = Display.getDisplay(this);
      dsp.setCurrent(canv);
   }

   public void pauseApp() {
   }

   /**
    * Destroy must cleanup everything not handled by the garbage collector: here the keep-alive
    * timer.
    */
   public void destroyApp(boolean unconditional) {
      tm.cancel();
   }

   /**
    * Exits the MIDlet.
    */
   public void exitMIDlet() {
      // notifyDestroyed does not call destroyApp itself, so the timer is cancelled here first.
      destroyApp(true);
      notifyDestroyed();
   }
}
