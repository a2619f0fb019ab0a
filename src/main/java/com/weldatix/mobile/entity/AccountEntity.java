/*
 * Holds one account's AID, name and two boolean flags, IsBan and IsSenior, as a plain bean; each
 * value is stored and returned unchanged through its getter and setter.
 */
package com.weldatix.mobile.entity;

public class AccountEntity {
    private String AID;
    private boolean IsBan;
    private boolean IsSenior;
    private String Name;

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * Named isIsBan because the field itself starts with Is; isIsSenior follows the same pattern.
     */
    public boolean isIsBan() {
        return IsBan;
    }

    public void setIsBan(boolean isBan) {
        IsBan = isBan;
    }

    public boolean isIsSenior() {
        return IsSenior;
    }

    public void setIsSenior(boolean isSenior) {
        IsSenior = isSenior;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
