package com.syvivan.syvivan.common.media.video;

/**
 * Video resampling entry point. No video transcoder ships with the app, so convertVideo reports
 * that it did not convert, and ResampleAsyncTask2 then hands on the original video.
 */
public class MediaController {
    private static final MediaController INSTANCE = new MediaController();

    public static MediaController getInstance() {
        return INSTANCE;
    }

    /**
     * @return true once outPath holds the video converted to resolutionOption.
     */
    public boolean convertVideo(int resolutionOption, String inPath, String outPath) {
        return false;
    }
}
