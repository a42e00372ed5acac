/*
 * A plain record of one login, filled only by its constructor. loginTime is a long, which is wide
 * enough for a millisecond timestamp.
 */
package cn.zenvefen.sdk.entity.vo;

/**
 * One stored login: game, account, password and login time.
 */
public class LoginHistory {
    private int gameId;
    private String gameName;
    private String account;
    private String password;
    private long loginTime;

    public LoginHistory(int gameId, String gameName, String account, String password, long loginTime) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.account = account;
        this.password = password;
        this.loginTime = loginTime;
    }
}
