/*
 * One queued request: its params, the owning worker and the handler to reply to.
 */
package com.example.entity;

import android.os.Handler;

import java.util.Map;

public final class TaskMessage {
	Map params;
	final BackgroundWorker  owner;
	Handler replyHandler;
    protected TaskMessage(BackgroundWorker owner) {
        this.owner = owner;
    }
}
