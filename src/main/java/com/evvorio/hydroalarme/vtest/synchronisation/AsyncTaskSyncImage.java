/*
 * Background task that downloads one image through ImageDownloader and saves it under a file name
 * taken from resources. The address is built from three resource strings and the SPC id read from
 * preferences. After a successful download it records the current date as the image date in
 * preferences.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;
import android.util.Log;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

public class AsyncTaskSyncImage extends AsyncTaskCustom<Object, Object, Object> {
    private final String url1;
    private final String url2;
    private final String url3;
    private final PreferencesManager mypreferences;
    private final int idspc;
    private final String imagefile;
    private final ImageDownloader imageDownloader;

    public AsyncTaskSyncImage(Context mContext, int mode) {
        super(mContext, mode);
        url1 = mContext.getResources().getString(R.string.adresse_image_spc1);
        url2 = mContext.getResources().getString(R.string.adresse_image_spc2);
        url3 = mContext.getResources().getString(R.string.adresse_image_spc3);
        mypreferences = PreferencesManager.getInstance(mContext);
        // The id is read once at construction, so a preference change made afterwards does not
        // affect this task.
        idspc = mypreferences.getSPCPref();
        imagefile= mContext.getResources().getString(R.string.name_imagefile_spc);
        imageDownloader= new ImageDownloader(mContext);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // With an id of 7, the address becomes url1 + "7/" + url2 + "7" + url3.
        String url_download =  url1 + idspc + "/" + url2  + idspc + url3;
        boolean isDownloadOk = imageDownloader.DownloadFromUrl(url_download, imagefile);
        Log.d("debug_", "url_download "  + url_download);
        // The date is stored only after a successful download, so a skipped or failed download
        // keeps the previous image date.
        if (isDownloadOk){
            DateManager dateManager = new DateManager();
            mypreferences.setDateImagePref(dateManager.getStringFromDate(dateManager.getNowDate()));
        }
        return null;
    }

}
