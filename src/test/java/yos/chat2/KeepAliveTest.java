package yos.chat2;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import stubs.Gateway;

public class KeepAliveTest {

    @Test
    public void theAliveTaskPingsTheGateway() throws Exception {
        Gateway gateway = new Gateway(0, new File("stubs/users.txt"));
        Phone.login(gateway, "sari", "melati");
        // The MIDlet schedules the first ping 10 s after it is made.
        assertTrue(gateway.received("sari", 2, 15000));
    }
}
