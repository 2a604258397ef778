/*
 * Builds a barcode bitmap of the given size for qrData on a background thread and posts it on the
 * components bus.
 */
package com.syvivan.syvivan.component.filestorage.job;

import android.graphics.Bitmap;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.BarcodeGenerator;
import com.syvivan.syvivan.common.job.BaseBackgroundJob;

public class QrGeneratorJob extends BaseBackgroundJob {

    private String qrData;
    private int width;
    private int height;

    public QrGeneratorJob(String data, int width, int height) {
        qrData = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Bitmap bitmap = BarcodeGenerator.encodeBarcodeBitmap(qrData, width, height);
        // The bare Bitmap is posted, so subscribers pick it up by its type, with no tag to show
        // which request it answers.
        EventBuses.BUS_COMPONENTS.post(bitmap);
    }
}
