/*
 * Runs queued requests on their own threads, highest priority first, and caps how many run at once
 * with a bounded active queue. Running as a low-priority thread, run takes a pending request,
 * waits for room in the active queue, and starts a RequestThread. That thread's completion
 * callback frees the slot and fires the listener when both queues are empty. Nothing executes
 * until start is called.
 */
package hr.taltevio.data.core;

import android.util.Log;

import hr.taltevio.data.comparators.RemoteRequestComparator;
import hr.taltevio.data.listeners.RequestThreadCallback;

import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue extends Thread {

    /**
     * Initial capacity only; a PriorityBlockingQueue grows past it, so this does not cap pending
     * requests.
     */
    private static final int MAX_PENDING_REQUESTS = 10;
    //TODO public final int MAX_CONCURRENT_REQUESTS
    public final Object mutex = new Object();
    private PriorityBlockingQueue<RemoteRequest> pendingQueue;
    private ArrayBlockingQueue<RemoteRequest> activeQueue;
    private QueueListener queueListener;
    private Timer timer;
    private Thread queueThread;
    private int retries;
    private boolean executing;


    /**
     * @param maxConcurentRequests
     *            - max number of concurently running requests
     * @param retries
     *            - number of retries with the same job
     */

    public RequestQueue(int maxConcurentRequests, int retries) {
        // Its capacity is the concurrency limit, since put blocks while that many requests are
        // active; a value below one throws IllegalArgumentException.
        activeQueue = new ArrayBlockingQueue<RemoteRequest>(maxConcurentRequests);
        //TODO add queue size
        pendingQueue = new PriorityBlockingQueue<RemoteRequest>(MAX_PENDING_REQUESTS, new RemoteRequestComparator());
        queueListener = null;
        this.retries = retries;
        timer = new Timer();
    }

    public RequestQueue(int maxConcurentRequests, int retries, QueueListener queueListener) {
        this(maxConcurentRequests, retries );
        this.queueListener = queueListener;
    }

    public void add(final Runnable rp, int priority) {
        pendingQueue.put( new RemoteRequest( rp, priority ) );
    }

    public void add( final RequestCallable<Boolean> rp, int priority) {
        pendingQueue.put( new RemoteRequest( rp, priority ) );
    }

    @Override
    public synchronized void start(){
        // Set before the thread starts, so the run loop sees true on entry.
        executing = true;
        super.start();
    }

    @Override
    public void run() {
        queueThread = Thread.currentThread();
        queueThread.setPriority(Thread.MIN_PRIORITY);

        while (executing) {
            final RemoteRequest nextRequest;
            try {
                // Blocks until a request is available; an interrupt just restarts the loop and
                // rechecks executing.
                nextRequest = pendingQueue.take();
            } catch (InterruptedException e) {
                continue;
            }

            boolean addedToActive = false;
            while (!addedToActive) {
                if ( executing ) {
                    try {
                        // An interrupt retries the put; the request is dropped only if executing
                        // has become false.
                        activeQueue.put( nextRequest );
                        addedToActive = true;
                    } catch (InterruptedException e) {
                    }
                } else {
                    return;
                }
            }
            RequestThread executionThread = new RequestThread( nextRequest, retries,
                    new RequestThreadCallback() {
                        @Override
                        public void requestCompleated() {
                            if (executing) {
                                // Frees this request's slot so the run loop's blocked put can
                                // proceed.
                                activeQueue.remove(nextRequest);
                                // Runs on the finishing request's thread, and fires afterLast each
                                // time both queues are seen empty after a completion.
                                if (pendingQueue.size() == 0 && activeQueue.size() == 0) {
                                    Log.e("Queue", "Queue idle time");
                                    if (queueListener != null) {
                                        queueListener.afterLast();
                                    }
                                }
                            }
                        }
                    }
            );
            executionThread.start();
        }
    }

    //TODO public void pause()
    public void cancelPendingRequests() {
        // Drops only requests not yet taken; running requests continue and still report
        // completion.
        pendingQueue.clear();
    }

    public boolean isExecuting() {
        return executing;
    }
}
