/*
 * Background job that, under the tag "RefreshJob", starts DownloadService to do the refresh work.
 */
package com.galredor.podcast;

import android.content.Context;
import android.content.Intent;

import com.galredor.podcast.download.DownloadService;

public class RefreshJob extends com.evernote.android.job.Job {

    public static String TAG = "RefreshJob";
    @Override
    protected com.evernote.android.job.Job.Result onRunJob(com.evernote.android.job.Job.Params params) {
        Context context=getContext();
        if(context==null){
            // With no context the service can't be started, so the job library is asked to run the
            // job again later.
            return com.evernote.android.job.Job.Result.RESCHEDULE;
        }
        

        Intent intent = new Intent();

        intent.setClass(context, DownloadService.class);

        context.startService(intent);
        
        return com.evernote.android.job.Job.Result.SUCCESS;
    }
}
