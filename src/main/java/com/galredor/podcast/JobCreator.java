package com.galredor.podcast;

public class JobCreator implements com.evernote.android.job.e {
	    @Override
	    public com.evernote.android.job.a a(String tag) {
	        return RefreshJob.TAG.equals(tag) ? new RefreshJob() : null;
	    }	
}
