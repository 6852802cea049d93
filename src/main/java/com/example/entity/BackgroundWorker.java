/*
 * Runs work on one background thread shared by all instances and hands the result back here.
 * execute wraps the params in a TaskMessage, and WorkerHandler calls doInBackground on that
 * thread. It then sends the result to handleMessage on the thread that created this worker. Both
 * stubs do nothing here, so overrides supply the work and the reply handling.
 */
package com.example.entity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

public class BackgroundWorker extends Handler {
	private WorkerHandler handler;
	// Worker looper shared by all instances
	private static Looper looper = null;
	
	
	public  BackgroundWorker() {
        // The class lock lets only the first constructor start the shared thread.
        synchronized (BackgroundWorker.class) {
            if (looper == null) {
                HandlerThread thread =
                        new HandlerThread("AsyncWorkHandler");
                thread.start();

                looper = thread.getLooper();
            }
        }
        handler = new WorkerHandler (this, looper);
	}
	
	public Object doInBackground(Map params){
		return null;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}
	
	public void execute(Map params) {
        Message request = handler.obtainMessage();
        TaskMessage task = new TaskMessage(this);
        task.replyHandler = this;
        task.params = params;
        
        request.obj = task;
        handler.sendMessage(request);
    }
	
}
