/*
 * An order's six @QueryParam fields. getParams maps them by reflection through ObjectToMap, and
 * getPath names the endpoint. A String field that was never set is null and is left out of the
 * map. productCost is an int, so it is always sent, as "0" when unset.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import cn.zenvefen.sdk.util.ObjectToMap;

import java.util.Map;

/**
 * A game's order, sent to sdk.api/createOrder; productCost is in cents.
 */
public class CreateOrderData implements IData {
    @QueryParam
    private String gameKey;
    @QueryParam
    private String payCh;
    @QueryParam
    private String gameUid;
    @QueryParam
    private String productName;
    @QueryParam
    private int productCost;
    @QueryParam
    private String gameOrderNo;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getPayCh() {
        return payCh;
    }

    public void setPayCh(String payCh) {
        this.payCh = payCh;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCost() {
        return productCost;
    }

    public void setProductCost(int productCost) {
        this.productCost = productCost;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    /**
     * Keys are the declared field names. For example, setGameUid("player-1") gives
     * gameUid=player-1. The map is a HashMap, so its entries come in no fixed order.
     */
    @Override
    public Map<String, String> getParams() {
        return ObjectToMap.transfer(this);
    }

    @Override
    public String getPath() {
        return "sdk.api/createOrder";
    }
}
