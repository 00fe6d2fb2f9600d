// Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller), which no
// registry serves: a renderer of scrolling comments on its own clock (ms of the video).
package master.flame.danmaku.controller;

public interface IDanmakuView {

    /** Sets the clock to position (ms) and runs it. */
    void start(long position);

    /** True once started, until released. */
    boolean isPrepared();

    void pause();

    void resume();

    void show();

    void hide();

    /** Drops every comment and stops the view for good. */
    void release();

    /** Adds a comment that enters at time (ms); own ones are drawn with a border. */
    void addDanmaku(String text, long time, boolean own);

    void removeAllDanmakus();
}
