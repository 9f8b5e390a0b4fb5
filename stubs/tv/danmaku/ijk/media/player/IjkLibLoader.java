package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's library loader: loads one native library of the player by name.
 */
public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
