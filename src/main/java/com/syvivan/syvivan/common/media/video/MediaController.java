// Stand-in for a video transcoder (no served package converts video here): convertVideo converts nothing and reports
// so, and ResampleAsyncTask2 then hands on the original video. The README lists it under Stand-ins.
package com.syvivan.syvivan.common.media.video;

/**
 * Video resampling entry point.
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
