/*
 * Task calls taskStarted before the request, then either taskFinished (the tag variant when a tag
 * was given) or taskIsCanceled.
 */
package com.vellarex.shxb.model;

public interface TaskListener {
	void taskStarted(TaskType taskType);

	void taskProgress(TaskType taskType, int cur, int total);

	void taskIsCanceled(TaskType taskType);

	void taskFinished(TaskType taskType, Object result);

	void taskFinished(TaskType taskType, Object ret, Object tag);

}
