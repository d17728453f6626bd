package mall.jzwp.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The live room's player: a plain JzvdStd on the room's stream (what it draws is the device's
 * media player's concern). release() stops it and gives its media player back.
 */
public class LiveVideoPlayer extends JzvdStd {

    public LiveVideoPlayer(Context context) {
        super(context);
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops this player if it is the one playing; a player that never started holds nothing.
     */
    public void release() {
        if (CURRENT_JZVD == this) {
            releaseAllVideos();
        }
    }
}
