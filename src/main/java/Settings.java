import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The tune player: plays one tune at a time through the MIDP media API, and remembers the last
 * tune asked for so it can play again when the sound comes back on or the game resumes.
 */
public class Settings {
    public static final String TITLE_TUNE = "/title.mid";
    public static final String LEVEL_TUNE = "/level.mid";
    public static final String DAY_TUNE = "/day.mid";
    public static final String NIGHT_TUNE = "/night.mid";
    public static final String STORY_TUNE = "/story.mid";
    /**
     * Applies to tunes only. Turning it off stops the tune playing, and turning it on plays
     * resumeTune again.
     */
    public boolean soundOn = true;
    /** the last tune asked for: the one to play again on resume */
    public String resumeTune = null;
    /** whether the remembered tune loops */
    private boolean loop = true;
    /** the tune playing now, null when silent; kept apart from the player, which fails without audio */
    private String playing = null;
    /** the media player of the tune playing, null when none could be made */
    private Player player = null;
    /** counts the tunes started, so a stop meant for an older tune leaves a newer one alone */
    private int plays = 0;

    /**
     * switch the sound on (playing the remembered tune again) or off (stopping it)
     */
    public void setSound(boolean on) {
        // Plays the remembered tune at once when switched on. SaveStore uses the two-argument form
        // to apply a stored choice without starting one.
        this.setSound(on, true);
    }

    /**
     * switch the sound on or off; on plays the remembered tune again only when play is set
     */
    public void setSound(boolean on, boolean play) {
        this.soundOn = on;
        if (!on) {
            // Stopping with the current count always closes whatever is playing.
            this.stop(this.plays);
        } else if (play && this.resumeTune != null) {
            this.play(this.resumeTune, this.loop);
        }
    }

    /**
     * remember the tune and, when the sound is on, play it in place of any tune playing
     */
    public void playTune(String tune, boolean loop) {

        // The tune is remembered even while sound is off, so switching on later plays the right
        // one.
        this.resumeTune = tune;
        this.loop = loop;
        if (this.soundOn) {
            this.play(tune, loop);
        }
    }

    /**
     * the number of the tune playing now, to hand to stop later
     */
    synchronized int current() {
        // A caller keeps this number and hands it to stop later. If another tune has started
        // meanwhile, that stop does nothing.
        return this.plays;
    }

    /**
     * stop the tune, unless another was started after the given one
     */
    synchronized void stop(int play) {
        if (play == this.plays) {
            this.close();
        }
    }

    /**
     * start the tune; a tune that cannot be played is skipped, the game goes on silent
     */
    private synchronized void play(String tune, boolean loop) {
        // The old player is closed before the count moves on. The count rises even when the new
        // player fails, so stale stop calls stay ignored.
        this.close();
        this.plays++;
        this.playing = tune;
        try {
            InputStream in = this.getClass().getResourceAsStream(tune);
            this.player = Manager.createPlayer(in, "audio/midi");
            if (loop) {
                // A loop count of -1 repeats the tune until the player is closed.
                this.player.setLoopCount(-1);
            }
            this.player.start();
        } catch (Throwable e) {
            // no audio device (a headless machine) or a broken tune: play nothing
        }
    }

    /**
     * stop and release the player
     */
    private void close() {
        // Only called from the synchronized methods, so it shares their lock.
        this.playing = null;
        if (this.player != null) {
            try {
                this.player.close();
            } catch (Throwable e) {
                // a player that fails to close is dropped all the same
            }
            this.player = null;
        }
    }
}
