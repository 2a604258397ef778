/*
 * Declares a job's preparation, processing and completion steps.
 */
package com.syvivan.syvivan.common.job;

/**
 * The Interface IBackgroundJob.
 * 
 */
public interface IBackgroundJob {
	void processJob();

	void onPreJob();

	void onPostJob();
}
