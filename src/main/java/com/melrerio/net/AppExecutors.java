/*
 * Runs network work off the calling thread on one shared pool that grows as needed and reuses idle
 * threads. runNetworkIO hands back no handle or result, so each task must report its own outcome.
 */
package com.melrerio.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    // Daemon threads, so an idle pool does not keep the process alive.
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "network-io");
        t.setDaemon(true);
        return t;
    });

    public static void runNetworkIO(Runnable task) {
        NETWORK_IO.execute(task);
    }
}
