/*
 * Runs on the shared worker looper and unpacks each TaskMessage. It calls the owner's
 * doInBackground with the task's params and sends the result as msg.obj to the task's reply
 * handler.
 */
package com.example.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

public class WorkerHandler extends Handler {
	
	final BackgroundWorker owner;
    public WorkerHandler(BackgroundWorker owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	TaskMessage task = (TaskMessage)msg.obj;
    	Map params = task.params;
    	Object result = owner.doInBackground(params);
    	Message message = task.replyHandler.obtainMessage();
    	message.obj = result;
    	message.sendToTarget();
    }
}
