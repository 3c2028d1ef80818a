/*
 * Wraps a SessionEngine as a Runnable, so that each run triggers exactly one call to its
 * sendHeartbeat.
 */
package com.lorlalia.circe.net;

class HeartbeatWorker implements Runnable {

    final SessionEngine engine;

    HeartbeatWorker(SessionEngine engine){
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.sendHeartbeat();
    }

}
