/*
 * Maps the job tag "RefreshJob" to a new RefreshJob; any other tag gets null.
 */
package com.galredor.podcast;

public class JobCreator implements com.evernote.android.job.JobCreator {
	    @Override
	    public com.evernote.android.job.Job create(String tag) {
	        return RefreshJob.TAG.equals(tag) ? new RefreshJob() : null;
	    }	
}
