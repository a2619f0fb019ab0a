/*
 * Holds four string values for a session: its own identifier, a passport, that passport's
 * identifier and an account identifier. Each field is read and written through a plain getter and
 * setter with no checks, so every field stays null until set.
 */
package com.weldatix.mobile.common.sdk;

public class TBase_Session {

    /**
     * The accessors for this field are named getId and setId, so bean-style property lookup sees
     * it as id rather than ID.
     */
    private String ID;
    private String Passport;
    private String PassportID;
    private String AccountID;

    /**
     * 获取ID
     */
    public String getId() {
        return this.ID;
    }

    /**
     * 设置ID
     *
     * @param ID
     */
    public void setId(String ID) {
        this.ID = ID;
    }

    /**
     * Passport的ID
     */
    public String getPassportID() {
        return this.PassportID;
    }

    /**
     * 设置Passport的ID
     *
     * @param PassportID
     */
    public void setPassportID(String PassportID) {
        this.PassportID = PassportID;
    }

    /**
     * Passport
     */
    public String getPassport() {
        return this.Passport;
    }

    /**
     * 设置Passport
     *
     * @param passport
     */
    public void setPassport(String passport) {
        this.Passport = passport;
    }

    /**
     * 账号ID
     */
    public String getAccountID() {
        return this.AccountID;
    }

    /**
     * 设置账号ID
     *
     * @param accountID
     */
    public void setAccountID(String accountID) {
        this.AccountID = accountID;
    }
}
