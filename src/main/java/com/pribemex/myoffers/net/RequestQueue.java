package com.pribemex.myoffers.net;

import java.util.ArrayList;

// Runs queued tasks on their own threads, at most five at a time. The UI thread enqueues and the
// request threads release, so both hold the queue's lock.
public class RequestQueue {
    /**
     * A lazily created instance shared by every HttpTask.
     */
    private static RequestQueue instance;
    private ArrayList<Runnable> active;
    private ArrayList<Runnable> pending;

    public static RequestQueue getInstance() {
        if(instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }
    public RequestQueue() {
        active = new ArrayList<>();
        pending = new ArrayList<>();
    }
    private void startNext() {
        if (pending.isEmpty()) {
            return;
        }
        Runnable nextTask = pending.get(0);
        pending.remove(0);
        active.add(nextTask);
        Thread thread = new Thread(nextTask);
        thread.start();
    }
    /**
     * The task starts at once while fewer than five are running. Otherwise it waits until a
     * release frees a slot.
     */
    public synchronized void enqueue(Runnable newTask) {
        pending.add(newTask);
        if(active.size() < 5) {
            startNext();
        }
    }
    /**
     * Each release starts at most one pending task, oldest first.
     */
    public synchronized void release(Runnable finishedTask) {
        active.remove(finishedTask);
        startNext();
    }
}
