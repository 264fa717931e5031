package yos.config;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import shim.AppSystem;
import yos.chat2.main;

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
            while(i != -1) {
                i = VersionChecker.input.read();
                latestVersion += (((char)i));
            }

            if(PacketCodec.find(latestVersion, ChatCanvas.version) > 0) {
                ChatCanvas.updateState = 1;
            }
            else {
                ChatCanvas.updateState = 2;
            }

            main.canv.repaint();
            input.close();
            http.close();
        }
        catch(EOFException ex) {
            AppSystem.out.println("EOF");
        }
        catch(IOException ex) {
            ChatCanvas.updateState = 3;
            Session.status = "Kesalahan!!";
            main.canv.repaint();
        }
    }
}
