/* Stand-in for ijkplayer's player interface (not served by any registry); the app uses only the type. */
package tv.danmaku.ijk.media.player;

/**
 * Empty here; ijkplayer's interface declares the player's methods.
 */
public interface IMediaPlayer {
}
