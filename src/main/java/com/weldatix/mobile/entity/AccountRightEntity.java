/*
 * Pairs an account id with an int Type through plain getters and setters; no range is checked on
 * Type.
 */
package com.weldatix.mobile.entity;

public class AccountRightEntity {
    private String AccountID;
    private int Type;

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
