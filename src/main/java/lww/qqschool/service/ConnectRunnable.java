/*
 * Wraps the service's reconnect in a Runnable so startConnection can hand it to Threads.startup.
 */
package lww.qqschool.service;

class ConnectRunnable implements Runnable{

    final ElvotoService service;

    ConnectRunnable(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reconnect();
    }
}
