/*
 * Starts the two stand-ins (the chat gateway on 9119, the update list on 8080) and then
 * MicroEmulator's phone window with the MIDlet. The JVM settings in pom.xml point the code's host
 * names at them: stubs/hosts for the gateway, the HTTP proxy setting for the update list.
 */
package stubs;

import java.io.File;

public final class Run {

    private Run() {
    }

    public static void main(String[] args) throws Exception {
        new Gateway(9119, new File("stubs/users.txt"));
        new UpdateServer(8080, new File("stubs/updates.txt"));
        org.microemu.app.Main.main(args.length > 0 ? args : new String[] {"yos.chat2.main"});
    }
}
