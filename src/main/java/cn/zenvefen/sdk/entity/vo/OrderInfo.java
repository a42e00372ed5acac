/*
 * Serializable value holding an order number and an integer pay code, with plain getters and
 * setters; payCode reads 0 until it is set.
 */
package cn.zenvefen.sdk.entity.vo;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * Fixed ID keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4108559701599060836L;
    private String orderNo;
    private int payCode;

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayCode() { return payCode; }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
