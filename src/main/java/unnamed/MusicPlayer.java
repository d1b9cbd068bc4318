package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Wrapper around MIDP Player / VolumeControl for BGM and SFX management.
// Handles MIDI, WAV resource loading, volume, looping, and stop.
//
// instance (MusicPlayer) (static) -- singleton instance
// currentName (String) (static) -- current sound resource name
// enabled (boolean) (static) -- true = sound on
// volumeLevel (int) -- volume level 0-5; 0 = muted/stopped
// player (Player) -- MIDP player object, null = not created
// volumeControl (VolumeControl) -- volume control
public class MusicPlayer {
    // Singleton.
    private static MusicPlayer instance = null;

    // Current sound resource name.
    private static String currentName = null;

    // True means sounds are enabled.
    public static boolean enabled = false;

    // Volume level. 0-5; 0 = muted and playback is stopped.
    private int volumeLevel = 0;

    // MIDP player object, or null if none is open.
    private Player player = null;

    // Volume controller, obtained when the player is created.
    private VolumeControl volumeControl = null;

    // Singleton
    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public String getCurrentName() {
        return currentName;
    }

    /**
     * Values outside 0-5 are ignored and nothing changes.
     */
    public void setVolume(int vol) {
        if (vol < 0) {
            return;
        }
        if (vol > 5) {
            return;
        }
        // The volume alone decides whether sound is enabled.
        enabled = vol > 0;
        if (vol == 0) {
            // Volume 0 closes the player, so the next non-zero volume creates a new one.
            stop();
            volumeLevel = vol;
        } else {
            volumeLevel = vol;
            if (player == null) {
                // With no open player, this starts the last named sound, which applies the volume
                // again.
                play(currentName);
                return;
            }
            if (volumeControl != null) {
                // VolumeControl uses 0-100, so levels 1-5 map to 20-100.
                volumeControl.setLevel(vol * 20);
            }
        }
    }

    /**
     * When sound is disabled this does nothing. Otherwise it reapplies the stored level.
     */
    public synchronized void resume() {
        if (enabled) {
            setVolume(volumeLevel);
        }
    }

    public void play(String name) {
        play(name, -1);
    }

    public void play(String name, int loops) {
        // A null name replays the last name given.
        if (name != null) {
            currentName = name;
        }
        if (currentName == null) {
            return;
        }
        // While sound is off, only the name is remembered.
        if (!enabled) {
            return;
        }
        // stop() closes any open player, so a new Player is created on every call.
        stop();
        Player p = player;
        try {
            if (p == null) {
                String type = "audio/midi";
                // Names containing ".wav" are played as WAV. Everything else is played as MIDI.
                if (currentName.indexOf(".wav") > (-1)) {
                    type = "audio/wav";
                }
                p = Manager.createPlayer(this.getClass()
                        .getResourceAsStream("/" + currentName), type);
                p.prefetch();
                volumeControl = (VolumeControl) ((Controllable) p).
                        getControl("VolumeControl");
                // A loop count of -1 repeats without end. It must be set before start().
                p.setLoopCount(loops);
                // The player is stored before setVolume(). Otherwise setVolume() would see no
                // player and call play() again.
                player = p;
            }
            // Each start applies the stored volume level, or level 1 (20) if none is set.
            setVolume(Math.max(volumeLevel, 1));
            p.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is recorded in DrawUtil.lastError and not thrown. The sound simply stays
            // silent.
            DrawUtil.lastError = e.toString();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                // After close() the reference is cleared, so play() always creates a fresh player.
                player.close();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DrawUtil.lastError = e.toString();
        }
    }
}
