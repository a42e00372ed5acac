/*
 * Plain mutable holder for one payment-method entry of a game: game id, payway name and id, a
 * sequence number and an enable flag.
 */
package cn.zenvefen.sdk.entity.vo;

public class PayConfig {
    private int gameId;
    private String paywayName;
    private int paywayId;
    private int sequence;
    private boolean enable;

    /**
     * No-argument constructor leaves the numbers at 0, paywayName null and enable false until the
     * setters run.
     */
    public PayConfig(){

    }
    /**
     * Sets all five fields at once, in the order gameId, paywayName, paywayId, sequence, enable;
     * no value is checked.
     */
    public PayConfig(int gameId,String paywayName,int paywayId,int sequence,boolean enable){
        this.gameId = gameId;
        this.paywayName = paywayName;
        this.paywayId = paywayId;
        this.sequence = sequence;
        this.enable = enable;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getPaywayName() {
        return paywayName;
    }

    public void setPaywayName(String paywayName) {
        this.paywayName = paywayName;
    }

    public int getPaywayId() {
        return paywayId;
    }

    public void setPaywayId(int paywayId) {
        this.paywayId = paywayId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


}
