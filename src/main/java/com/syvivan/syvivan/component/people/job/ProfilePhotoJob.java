/*
 * Downloads a photo with a GET request to the stored URL, reads the whole body into a byte array
 * and posts that array to BUS_COMPONENTS. The params given to the constructor go only to the base
 * class, not into this request.
 */
package com.syvivan.syvivan.component.people.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.manager.FileManager;

import java.io.InputStream;
import java.util.Map;

public class ProfilePhotoJob extends BaseHttpJob {
    private String mUrl;

    public ProfilePhotoJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
    }


    @Override
    public void run() {
        try {
            InputStream photoInputStream = getConnector().connect(mUrl,"GET");
            byte[] phtoData= FileManager.inputStreamToByteArray(photoInputStream);

            Log.e("phtoData.length",""+phtoData.length);
            EventBuses.BUS_COMPONENTS.post(phtoData);

        } catch (Exception e) {
            super.postNetworkException();

        } finally {
            // Closes the connection even when the download or the read failed.
            getConnector().closeConnection();
        }
    }
}
