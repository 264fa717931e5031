/*
 * Timer task that sends one heartbeat through ChatSocket each time the timer fires.
 */
package yos.config;

import java.util.TimerTask;

import yos.chat2.ChatSocket;

public final class AliveTask extends TimerTask {
    public AliveTask() {
    }

    public final void run() {
        ChatSocket.sendHeartbeat();
    }
}
