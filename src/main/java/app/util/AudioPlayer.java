/*
 * Plays spoken translations. play shows a progress bar in place of the tapped button, fetches MP3
 * bytes for the translation on a background thread, restores the button on the UI thread and hands
 * any bytes to playBytes. playBytes writes them to a cache file, builds a fresh MediaPlayer
 * through createPlayer and starts it synchronously. The single instance holds the current player,
 * the pending byte queue and the button and progress pair that is currently showing progress;
 * onCompletion takes the head of the queue and plays it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.model.Translation;
import app.util.net.SpeechFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Single player shared app-wide; a queue holds audio clips to play in turn once the current one
 * finishes. The UI and fetch threads use the player and the queue under this object's lock.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener{
    private MediaPlayer mediaPlayer;
    /**
     * The context from the first getInstance call; play casts it to Activity to post UI work, so
     * that first call needs an Activity.
     */
    private Context context;
    private ArrayList<byte[]> queue;
    private static AudioPlayer instance;
    private ImageButton playButton;
    private ProgressBar progressBar;
    /**
     * Set after the first playBytes, so the system volume panel is shown only once per instance.
     */
    private boolean volumeAdjusted = false;

    private AudioPlayer(Context context){
        this.context = context;
        this.queue = new ArrayList<>();
    }

    private void clearQueue(){
        queue.clear();
    }

    private void createPlayer(){
        // Stops and frees any previous player first, which also empties the queue, so only one
        // MediaPlayer exists at a time.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // PlaybackParams needs API 23; on older devices audio plays at normal speed and
                // the playSpeed preference is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams params = new PlaybackParams();
                    params.setSpeed(AppPreferences.getInstance(context).getPlaySpeed());
                    mediaPlayer.setPlaybackParams(params);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(this);
    }

    public static AudioPlayer getInstance(Context context){
        if(instance == null){
            instance = new AudioPlayer(context);
        }

        return instance;
    }

    public synchronized boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play(final Translation translation, ImageButton playButton, ProgressBar progressBar){
        try {
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // A tap on a different button while one is loading puts the earlier button back to its
            // idle look, since only the latest pair is tracked.
            if (this.playButton != null && this.playButton != playButton) {
                this.playButton.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
            }
            this.playButton = playButton;
            this.progressBar = progressBar;
            // Stops current audio before fetching, so a new tap cuts off whatever is playing.
            release();

            new Thread() {
                @Override
                public void run() {
                    final byte[] mp3bytes = SpeechFetcher.fetch(translation.getTranslation(), translation.getText());
                    // A null result means the fetch failed; then the button is only restored and
                    // nothing is played.
                    if (mp3bytes != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fields are read when this runs, so if another play call has
                                // replaced them in the meantime, the newer button is the one
                                // restored.
                                AudioPlayer.this.playButton.setVisibility(View.VISIBLE);
                                AudioPlayer.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                        // Runs on the fetch thread under this object's lock, so it can overlap the
                        // posted UI restore.
                        playBytes(mp3bytes);
                    }else{
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlayer.this.playButton.setVisibility(View.VISIBLE);
                                AudioPlayer.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }.start();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void playBytes(byte[] mp3bytes) {
        if (!volumeAdjusted) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Show the system volume control once, leaving the level unchanged
            if (audioManager != null)
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            volumeAdjusted = true;
        }
        try {
            // A temp file in the cache directory lets the player read from a file descriptor;
            // deleteOnExit covers the case where the delete below is not reached.
            File mp3file = File.createTempFile("playback", "mp3", context.getCacheDir());
            mp3file.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(mp3file);
            fos.write(mp3bytes);
            fos.close();

            createPlayer();
            FileInputStream fis = new FileInputStream(mp3file);
            mediaPlayer.setDataSource(fis.getFD());
            // The player keeps its own copy of the descriptor, so the stream and the file can go.
            fis.close();
            mp3file.delete();
            // prepare blocks this thread until the data is ready and holds the lock while it
            // waits.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            // Any failure in writing, preparing or starting is only logged, and the button state
            // is left as it is.
            ex.printStackTrace();
        }
    }

    public synchronized void enqueue(byte[] mp3bytes){
        queue.add(mp3bytes);
    }

    public synchronized void release(){
        if(mediaPlayer != null){
            // stop is called only on a player that is playing; release runs in every case.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            clearQueue();
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        // Removes the first entry of the queue and plays it; when the queue is empty, playback
        // simply ends.
        if(queue.size() > 0){
            byte[] nextBytes = queue.get(0);
            queue.remove(0);
            playBytes(nextBytes);
        }
    }
}
