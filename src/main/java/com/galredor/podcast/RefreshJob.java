package com.galredor.podcast;

import android.content.Context;
import android.content.Intent;

import com.galredor.podcast.download.DownloadService;

public class RefreshJob extends com.evernote.android.job.a {

    public static String TAG = "RefreshJob";
    @Override
    protected com.evernote.android.job.d a(com.evernote.android.job.c params) {
        Context context=f();
        if(context==null){
            return com.evernote.android.job.d.RESCHEDULE;
        }
        

        Intent intent = new Intent();

        intent.setClass(context, DownloadService.class);

        context.startService(intent);
        
        return com.evernote.android.job.d.SUCCESS;
    }
}
