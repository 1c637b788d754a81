/*
 * Plain holder for wallet figures, read and written only through getters and setters with no
 * checks or conversion. The balance in account is a String while every other amount is a double,
 * so a caller must parse account before doing arithmetic with it.
 */
package com.zenvolio.app.module.wallet.bean;

public class Balance {
    private String account;//余额

    private double reback;//累计分成

    /**
     * Has no comment of its own; whatever value is set comes back unchanged, with no range
     * applied.
     */
    private double withdrawPrecent;
    private double withdrawTotal;//账户总额

    private double withdrawReback;//累计返佣

    public double getWithdrawPrecent() {
        return withdrawPrecent;
    }

    public void setWithdrawPrecent(double withdrawPrecent) {
        this.withdrawPrecent = withdrawPrecent;
    }

    public double getWithdrawTotal() {
        return withdrawTotal;
    }

    public void setWithdrawTotal(double withdrawTotal) {
        this.withdrawTotal = withdrawTotal;
    }

    public double getWithdrawReback() {
        return withdrawReback;
    }

    public void setWithdrawReback(double withdrawReback) {
        this.withdrawReback = withdrawReback;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public double getReback() {
        return reback;
    }

    public void setReback(double reback) {
        this.reback = reback;
    }
}
