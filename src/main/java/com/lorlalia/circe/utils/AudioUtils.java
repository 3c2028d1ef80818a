/*
 * Builds MediaPlayer instances for raw resources or for file paths and URLs, with an optional
 * short vibration. It also offers helpers to read an audio clip's duration and to check the ringer
 * mode. Both getMediaPlayer variants go through setMediaSource, which sets the data source and
 * full volume and then calls the blocking prepare, so callers can start the returned player at
 * once when preparation succeeded.
 */
package com.lorlalia.circe.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;
import java.util.HashMap;

public final class AudioUtils {
    private static final Logger LOGGER = Logger.getLogger(AudioUtils.class);

    /**
     * Vibration length in milliseconds, used whenever vibrate is true.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 1.0f;



    public static MediaPlayer getMediaPlayer(final Context context,int raw,boolean vibrate){
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The player frees itself when playback ends, so callers must not touch it after
        // completion.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        setMediaSource(context, player, raw);

        if(vibrate){
            setVibrate(context, VIBRATE_DURATION);
        }
        return player;
    }

    public static MediaPlayer getMediaPlayer(final Context context,String audio,boolean vibrate,final MediaPlayer.OnCompletionListener l){
        MediaPlayer player = new MediaPlayer();
        try{
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(l);
        setMediaSource(context, player, audio);

        if(vibrate){
            setVibrate(context, VIBRATE_DURATION);
        }
        }catch(Exception e){
            e.printStackTrace();
        }
        return player;
    }



    public static void setMediaSource(Context context,MediaPlayer player,int raw){
        AssetFileDescriptor file = context.getResources().openRawResourceFd(raw);
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The descriptor can be closed once setDataSource has returned. On IOException the
            // player is left unprepared and only a warning is logged.
            file.close();
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
        } catch (IOException e) {
            LOGGER.warn(e);
        }
    }
    public static void setMediaSource(Context context,MediaPlayer player,String audio){
        try {
            player.setDataSource(audio);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
        } catch (IOException e) {
            LOGGER.warn(e);
        }
    }
    public static void setVibrate(Context context,long duration){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }

    /**
     * 音频时长（毫秒），audio 是本地路径或 http(s) URL。读不出时返回 0。URL 要联网读取，不要在
     * 主线程上调用。
     */
    public static int getDuration(String audio){
        if(audio == null){
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if(audio.startsWith("http://") || audio.startsWith("https://")){
                // Remote sources use the overload that takes a header map; an empty map adds no
                // extra headers.
                retriever.setDataSource(audio, new HashMap<String, String>());
            }else{
                retriever.setDataSource(audio);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration arrives as a string of milliseconds, so "183000" becomes 183000; a
            // non-numeric value throws and the catch turns it into 0.
            return duration == null ? 0 : Integer.parseInt(duration.trim());
        } catch (Exception e) {
            LOGGER.warn(e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LOGGER.warn(e);
            }
        }
    }

    public static boolean shouldPlaySound(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns false in silent and vibrate modes and true only for the normal ringer mode.
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

}
