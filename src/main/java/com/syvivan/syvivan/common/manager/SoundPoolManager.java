/*
 * Plays short bundled sounds through a SoundPool, and notification ringtones. The constructor
 * builds the pool, registers a load listener and loads each raw resource, keeping the returned ids
 * in soundIds at the same positions. PlaySoundPool plays only after the listener has set readyChk,
 * and StopSoundPool zeroes the ids and releases the pool. Both ringtone methods stop the ringtone
 * that is playing before starting another.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.syvivan.syvivan.R;

public class SoundPoolManager {

    private static final String PREF_NAME = "SoundPoolManager";

    private static SoundPoolManager sSpmMgr;
    private Context mContext;

    private SoundPool soundPool;
    /**
     * At most two pool sounds play at once; a further play makes SoundPool stop a stream by its
     * priority rules.
     */
    private static final int MAX_STREAMS = 2;
    /**
     * Set by the first load callback, whichever sample or status it reports; cleared by
     * StopSoundPool.
     */
    private boolean readyChk;
    private int soundIndex = 0;

    /**
     * Order fixes the index for PlaySoundPool: 0 is swipe, 1 is tap.
     */
    private static final int rawSound[] = {R.raw.swipe, R.raw.tap};
    private int soundIds[] = new int[rawSound.length];

    Uri defaultSoundUri;
    Ringtone ringtone;

    /**
     * The first Context is kept for the life of the process.
     */
    public static SoundPoolManager getInstance(Context context) {
        if (sSpmMgr == null) {
            sSpmMgr = new SoundPoolManager(context);
        }
        return sSpmMgr;
    }

    public SoundPoolManager(Context context) {

        mContext = context;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and later describe the sound with AudioAttributes; older versions use the
            // stream-type constructor below.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

            soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(MAX_STREAMS)
                .build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_NOTIFICATION, 0);
        }
        //swipe - 0, tap - 1
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int sampleId, int status) {

                if (soundIds != null && soundIds.length == rawSound.length) {
                    readyChk = true;
                }
            }
        });

        for (int i = 0; i < soundIds.length; i++) {
            // Each load uses priority 1. The returned id is stored at the same index as its
            // resource, which keeps 0 for swipe and 1 for tap.
            soundIds[i] = soundPool.load(mContext, rawSound[i], 1);
        }
    }

    public void StopSoundPool() {
        if (soundPool != null) {
            for (int i = 0; i < soundIds.length; i++) {
                soundIds[i] = 0;
            }

            readyChk = false;
            // getInstance keeps returning this released instance, so PlaySoundPool stays silent
            // from now on.
            soundPool.release();
            soundPool = null;
        }
    }

    public void PlaySoundPool(int _index) {
        if (readyChk == true && soundIds != null) {
            // _index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException. The
            // call uses full left and right volume, priority 0, no loop and normal rate.
            soundPool.play(soundIds[_index], 1, 1, 0, 0, 1);
        }
    }

    public void playRingTone(Uri uri) {
        if (uri != null && mContext != null) {
            // Stopping the previous ringtone first keeps at most one ringtone sounding at a time.
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }

            ringtone = RingtoneManager.getRingtone(mContext, uri);

            ringtone.play();
        }
    }

    public void playDefaultRingTone() {
        if (mContext == null) {
            return;
        }

        // The URI is looked up again on each call, so a change to the system's default
        // notification sound is picked up.
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        ringtone = RingtoneManager.getRingtone(mContext, defaultSoundUri);

        ringtone.play();
    }
}
