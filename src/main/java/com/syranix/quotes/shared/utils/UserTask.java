/*
 * Bridges a caller, one shared worker thread and the main thread: execute marks the task RUNNING
 * and calls onPreExecute, the worker runs doInBackground, and a posted Runnable marks the task
 * FINISHED before onPostExecute.
 */
package com.syranix.quotes.shared.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Like AsyncTask: onPreExecute on the calling thread, doInBackground on a background thread
 * (tasks run one after another), onPostExecute with its result on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * One daemon thread serves every UserTask instance, so tasks queue behind each other and a
     * pending task does not keep the JVM alive.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "UserTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Written on the calling thread and on the main thread, so volatile makes each write visible
     * to getStatus from any thread.
     */
    private volatile Status mStatus = Status.PENDING;

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public UserTask<Params, Progress, Result> execute(final Params... params) {
        mStatus = Status.RUNNING;
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted: the status stays RUNNING and onPostExecute
                // never runs.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }

    public Status getStatus() {
        return mStatus;
    }

    // Nothing cancels a task.
    public boolean isCancelled() {
        return false;
    }
}
