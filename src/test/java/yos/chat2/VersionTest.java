/*
 * Checks the version check's two failures: a served list without this version sets status 2 with
 * Aplikasi error!!, and a port with no listener sets status 3 with the Kesalahan!! title.
 */
package yos.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

import stubs.UpdateServer;
import yos.config.Strings;
import yos.config.VersionChecker;

public class VersionTest {

    @Test
    public void aListWithoutThisVersionIsAnErrorAndNoListAtAllAFault() throws Exception {
        UpdateServer list = new UpdateServer(0, new File("stubs/updates.txt"));
        Strings.updateUrl = "http://127.0.0.1:" + list.port() + "/mig33/migauto.txt";
        Phone.start();
        assertEquals(2, ChatCanvas.status);
        assertTrue(Phone.screen().shows("Aplikasi error!!"));

        // Binding and then closing a socket gives a local port that refuses connections.
        ServerSocket closed = new ServerSocket(0);
        Strings.updateUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/mig33/migauto.txt";
        closed.close();
        // Runs on the test thread, so the status is set when run returns.
        new VersionChecker().run();
        assertEquals(3, ChatCanvas.status);
        assertEquals("Kesalahan!!", ChatState.title);
        assertTrue(Phone.screen().shows("Kesalahan!!"));
    }
}
