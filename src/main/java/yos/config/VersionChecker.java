/*
 * Fetches a text file over HTTP on its own thread and sets ChatCanvas.status based on it. The
 * status is 1 when ChatCanvas.caption appears at a positive index in the text, 2 when it does not,
 * and 3 on an I/O error; the canvas is then repainted.
 */
package yos.config;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import compat.Platform;
import yos.chat2.ChatCanvas;
import yos.chat2.ChatState;
import yos.chat2.main;
import yos.support.MessageCodec;

public final class VersionChecker extends Thread {
    public static DataInputStream input;

    public VersionChecker() {
    }

    public final void run() {
        try {
            HttpConnection http = (HttpConnection)Connector.open(Strings.updateUrl);
            http.openOutputStream();
            input = http.openDataInputStream();
            String latestVersion = "";
            int i = 0;
            // Reads until read returns -1; that final -1 is also appended, as char 0xFFFF.
            while(i != -1) {
                i = VersionChecker.input.read();
                latestVersion += (((char)i));
            }

            if(MessageCodec.indexOfTag(latestVersion, ChatCanvas.caption) > 0) {
                ChatCanvas.status = 1;
            }
            else {
                ChatCanvas.status = 2;
            }

            main.canv.repaint();
            input.close();
            http.close();
        }
        catch(EOFException ex) {
            Platform.out.println("EOF");
        }
        catch(IOException ex) {
            ChatCanvas.status = 3;
            ChatState.title = "Kesalahan!!";
            main.canv.repaint();
        }
    }
}
