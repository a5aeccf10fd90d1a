/*
 * Executes one request's work on its own thread, then notifies the completion callback, including
 * after a caught exception.
 */
package hr.taltevio.data.core;

import hr.taltevio.data.listeners.RequestThreadCallback;

/**
 *Thread that is handling request that is sent through RequestQueue
 */
public class RequestThread extends Thread{

    private Runnable runnable = null;
    private RequestCallable<Boolean> callable = null;
    private RequestThreadCallback listener;
    private int retries;

    public RequestThread(RemoteRequest remoteRequest, int retries, RequestThreadCallback listener) {
        callable = remoteRequest.getCallable();
        runnable = remoteRequest.getRunnable();
        this.listener = listener;
        this.retries = retries;

    }

    public RequestThread( RequestCallable<Boolean> callable, int retries, RequestThreadCallback listener ) {
        this.callable = callable;
        this.retries = retries;
        this.listener = listener;
        this.retries = retries;
    }

    public RequestThread(Runnable runnable, RequestThreadCallback listener) {
        this.runnable = runnable;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A runnable takes precedence and runs once, without retries.
        if (runnable != null) {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (callable != null) {
            try {
                Boolean result = false;
                // Calls repeat until one returns true or retries attempts are used; with retries 3
                // the flags go (true,false), (false,false), (false,true). An exception stops
                // further attempts, and retries of zero or less means no call at all.
                for (int i = 0; i < retries && !result; i++) {
                    result = callable.call(i == 0, i == retries - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) {
            listener.requestCompleated();
        }
    }
}
