/*
 * Passes byte arrays to consumers through take, which waits on lock while the queue is empty; a
 * producer must add to queue and then notify lock to wake a waiting take.
 */
package app.res;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ByteQueue {
    public Queue<byte[]> queue = null;
    public Object lock = new Object();
    protected ByteQueue() {
        queue = new ConcurrentLinkedQueue<byte[]>();
    }
    public final byte[] take() {
        synchronized (lock) {
            if (queue.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            // After an interrupted wait with nothing queued, poll returns null.
            return queue.poll();
        }
    }
}
