/*
 * Stand-in for the AudioWife library (not served by any registry reachable here): plays one uri on
 * an android.media.MediaPlayer and drives the play/pause views, the seek bar and the time views
 * that the readers hand it.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioWife {
    private static final AudioWife INSTANCE = new AudioWife();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View.OnClickListener> playListeners = new ArrayList<View.OnClickListener>();
    private final List<View.OnClickListener> pauseListeners = new ArrayList<View.OnClickListener>();
    private final List<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
    private MediaPlayer player;
    private View playView;
    private View pauseView;
    private SeekBar seekBar;
    private TextView runTimeView;
    private TextView totalTimeView;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioWife getInstance() {
        return INSTANCE;
    }

    /** Prepares a new player on the uri; the views and listeners of an earlier init are dropped. */
    public AudioWife init(Context context, Uri uri) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
        } catch (Exception e) {
            Log.w("AudioWife", "cannot play " + uri, e);
            player.release();
            player = null;
            return this;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlay(true);
                updateProgress();
                for (MediaPlayer.OnCompletionListener listener : completionListeners) {
                    listener.onCompletion(mp);
                }
            }
        });
        return this;
    }

    public AudioWife setPlayView(View view) {
        playView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                for (View.OnClickListener listener : playListeners) {
                    listener.onClick(v);
                }
            }
        });
        showPlay(true);
        return this;
    }

    public AudioWife setPauseView(View view) {
        pauseView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                for (View.OnClickListener listener : pauseListeners) {
                    listener.onClick(v);
                }
            }
        });
        showPlay(true);
        return this;
    }

    public AudioWife setSeekBar(SeekBar bar) {
        seekBar = bar;
        bar.setMax(player == null ? 0 : player.getDuration());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(position);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateProgress();
        return this;
    }

    public AudioWife setRuntimeView(TextView view) {
        runTimeView = view;
        updateProgress();
        return this;
    }

    public AudioWife setTotalTimeView(TextView view) {
        totalTimeView = view;
        updateProgress();
        return this;
    }

    public AudioWife addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListeners.add(listener);
        return this;
    }

    public AudioWife addOnPlayClickListener(View.OnClickListener listener) {
        playListeners.add(listener);
        return this;
    }

    public AudioWife addOnPauseClickListener(View.OnClickListener listener) {
        pauseListeners.add(listener);
        return this;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progress);
        showPlay(true);
    }

    private void play() {
        if (player == null) {
            return;
        }
        player.start();
        showPlay(false);
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    /**
     * Private in this stub and run only from init, unlike the AudioWife library, where release()
     * is public so the caller can free the player itself.
     */
    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        playListeners.clear();
        pauseListeners.clear();
        completionListeners.clear();
        playView = null;
        pauseView = null;
        seekBar = null;
        runTimeView = null;
        totalTimeView = null;
    }

    private void showPlay(boolean play) {
        if (playView != null) {
            playView.setVisibility(play ? View.VISIBLE : View.GONE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(play ? View.GONE : View.VISIBLE);
        }
    }

    private void updateProgress() {
        int position = player == null ? 0 : player.getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        if (runTimeView != null) {
            runTimeView.setText(time(position));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time(player == null ? 0 : player.getDuration()));
        }
    }

    private static String time(int millis) {
        return String.format(Locale.ENGLISH, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
