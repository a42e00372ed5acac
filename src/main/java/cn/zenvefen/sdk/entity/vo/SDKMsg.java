package cn.zenvefen.sdk.entity.vo;

/**
 * A message the SDK shows in a game: text, link and how and when it shows.
 */
public class SDKMsg {
    private int gameId;
    private String showText;
    private String url;
    private int delay;
    private int duration;
    private int openType;
    private int viewType;

    /**
     * All seven values are fixed at construction; the class offers no way to read or change them.
     */
    public SDKMsg(int gameId, String showText, String url, int delay, int duration, int openType, int viewType) {
        this.gameId = gameId;
        this.showText = showText;
        this.url = url;
        this.delay = delay;
        this.duration = duration;
        this.openType = openType;
        this.viewType = viewType;
    }
}
