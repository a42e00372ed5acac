/*
 * Plain holder for a balance reply; PayServer.getBalance builds it from the reply data with
 * BeanUtils.fromJson and hands it to its callback.
 */
package cn.zenvefen.sdk.modules.pay.bean;

public class BalanceBean {
    private int balance;
    private int firstSave;
    private int saveAmt;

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
