/*
 * Holds the balance result mapped by Gson from the balance response: the balance, a first-top-up
 * marker and the amount of this top-up, all as plain ints.
 */
package com.tencent.tmgp.wkjw.modules.pay.bean;

/**
 * 余额信息
 */

public class BalanceBean {

    private int balance;    //余额
    private int firstSave;  //本次充值是否是首冲
    private int saveAmt;    //本次充值的金额

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getFirstSave() {
        return firstSave;
    }

    public void setFirstSave(int firstSave) {
        this.firstSave = firstSave;
    }

    public int getSaveAmt() {
        return saveAmt;
    }

    public void setSaveAmt(int saveAmt) {
        this.saveAmt = saveAmt;
    }
}
