/*
 * Carries one passport record as a mutable bean. The record holds identity and main-account links,
 * login and logout history, token settings and several status codes. Every value goes in and out
 * unchanged through its getter and setter, with no checks or conversions. Strings stay null, ints
 * 0 and booleans false until a caller sets them. Times and IP addresses are kept as strings, so
 * their format is whatever the producer supplied.
 */
package com.weldatix.mobile.entity;

public class TBase_Passport {
    /**
     * The record key, kept apart from MainAccountID and from the Passport string; setting one of
     * these never changes the others.
     */
    private String ID;
    private String Passport;
    private String Password;
    private String MainAccountID;
    private String MainDomain;
    /**
     * CreateTime, LoginTime and LogoutTime are stored as text with no parsing. Comparing or
     * ordering them depends on the format the source used.
     */
    private String CreateTime;
    private String LoginTime;
    /**
     * LoginIP and LogoutIP are raw strings; nothing in this class checks their form.
     */
    private String LoginIP;
    private String LogoutIP;
    private String LogoutTime;
    //在线时长：单位 分
    private int OnlineMinutes;
    //登录次数
    private int LoginCount;
    private String VKey;
    /**
     * Type, TokenBindType, Status, DomainPidCount, PassportType and PassportStatus are plain ints
     * whose values are not defined in this class. An unset one reads as 0, which a caller cannot
     * tell apart from an explicit 0.
     */
    private int Type;
    private int TokenBindType;
    //是否在线
    private boolean LoginStatus;
    /**
     * LoginStatus and TokenEnable are primitive booleans, so a fresh record reads as offline with
     * tokens disabled.
     */
    private boolean TokenEnable;
    private String LogoutUrl;
    /**
     * TokenSN is set independently of TokenEnable, and nothing here clears it when tokens are
     * turned off.
     */
    private String TokenSN;
    private int Status;
    private int DomainPidCount;
    /**
     * PassportType and its text form PassportTypeString are separate fields set by separate calls,
     * so nothing keeps the code and its label in step. The same holds for PassportStatus and
     * PassportStatusString.
     */
    private int PassportType;
    private String PassportTypeString;

    private int PassportStatus;
    private String PassportStatusString;



    /**
     * 获取ID
     */
    public String getID() {
        return ID;
    }

    /**
     * 设置ID
     *
     * @param id
     */
    public void setID(String id) {
        this.ID = id;
    }

    /**
     * 获取主账号ID
     */
    public String getMainAccountID() {
        return MainAccountID;
    }

    /**
     * 设置主账号ID
     */
    public void setMainAccountID(String mainAccountID) {
        this.MainAccountID = mainAccountID;
    }

    /**
     * 获取Passport
     */
    public String getPassport() {
        return Passport;
    }

    /**
     * 设置Passport
     *
     * @param Passport
     */
    public void setPassport(String Passport) {
        this.Passport = Passport;
    }

    /**
     * 获取Password
     */
    public String getPassword() {
        return Password;
    }


    /**
     * 设置Password
     *
     * @param Password
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * 获取主域
     */
    public String getMainDomain() {
        return MainDomain;
    }

    /**
     * 设置主域
     */
    public void setMainDomain(String mainDomain) {
        this.MainDomain = mainDomain;
    }

    /**
     * 获取创建时间
     */
    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * 设置创建时间
     *
     * @param createTime
     */
    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }


    /**
     * 获取登录时间
     */
    public String getLoginTime() {
        return LoginTime;
    }

    /**
     * 设置登录时间
     *
     * @param loginTime
     */
    public void setLoginTime(String loginTime) {
        this.LoginTime = loginTime;
    }

    /**
     * 获取登录Ip
     */
    public String getLoginIP() {
        return LoginIP;
    }

    /**
     * 设置登录Ip
     *
     * @param loginIP
     */
    public void setLoginIP(String loginIP) {
        this.LoginIP = loginIP;
    }

    /**
     * 获取登出Ip
     */
    public String getLogoutIP() {
        return LogoutIP;
    }

    /**
     * 设置登出Ip
     *
     * @param logoutIP
     */
    public void setLogoutIP(String logoutIP) {
        this.LogoutIP = logoutIP;
    }

    /**
     * 获取登出时间
     */
    public String getLogoutTime() {
        return LogoutTime;
    }

    /**
     * 设置登出时间
     *
     * @param LogoutTime
     */
    public void setLogoutTime(String LogoutTime) {
        this.LogoutTime = LogoutTime;
    }

    /**
     * 获取在线时间
     */
    public int getOnlineMinutes() {
        return OnlineMinutes;
    }

    /**
     * 设置在线时长
     *
     * @param OnlineMinutes
     */
    public void setOnlineMinutes(int OnlineMinutes) {
        this.OnlineMinutes = OnlineMinutes;
    }

    /**
     * 获取登陆次数
     */
    public int getLoginCount() {
        return LoginCount;
    }

    /**
     * 设置登陆次数
     *
     * @param loginCount
     */
    public void setLoginCount(int loginCount) {
        this.LoginCount = loginCount;
    }

    /**
     * 获取VKey
     */
    public String getVKey() {
        return VKey;
    }

    /**
     * 设置VKey
     *
     * @param VKey
     */
    public void setVKey(String VKey) {
        this.VKey = VKey;
    }

    /**
     * 获取Type类型
     */
    public int getType() {
        return Type;
    }


    /**
     * 设置Type类型
     */
    public void setType(int type) {
        this.Type = type;
    }

    /**
     * 获取令牌绑定类型
     */
    public int getTokenBindType() {
        return TokenBindType;
    }

    /**
     * 设置令牌绑定类型
     */
    public void setTokenBindType(int tokenBindType) {
        this.TokenBindType = tokenBindType;
    }

    /**
     * 获取是否在线
     */
    public boolean isLoginStatus() {
        // Uses the is prefix for a boolean, so bean-style lookup names this property loginStatus.
        return LoginStatus;
    }

    /**
     * 设置是否在线
     */
    public void setLoginStatus(boolean loginStatus) {
        this.LoginStatus = loginStatus;
    }

    /**
     * 获取Token是否启用
     */
    public boolean isTokenEnable() {
        return TokenEnable;
    }

    /**
     * 设置Token是否启用
     */
    public void setTokenEnable(boolean tokenEnable) {
        this.TokenEnable = tokenEnable;
    }

    /**
     * 获取登出Url
     */
    public String getLogoutUrl() {
        return LogoutUrl;
    }

    /**
     * 设置登出Url
     */
    public void setLogoutUrl(String logoutUrl) {
        this.LogoutUrl = logoutUrl;
    }

    /**
     * 获取TokenSN
     */
    public String getTokenSN() {
        return TokenSN;
    }

    /**
     * 设置TokenSN
     */
    public void setTokenSN(String tokenSN) {
        this.TokenSN = tokenSN;
    }


    /**
     * 获取状态
     */
    public int getStatus() {
        return Status;
    }

    /**
     * 设置状态
     */
    public void setStatus(int status) {
        this.Status = status;
    }


    /**
     * The getter returns whatever was last set, or 0 by default; no other field depends on it.
     */
    public int getDomainPidCount() {
        return DomainPidCount;
    }

    public void setDomainPidCount(int domainPidCount) {
        this.DomainPidCount = domainPidCount;
    }

    /**
     * 获取Passport类型
     */
    public int getPassportType() {
        return PassportType;
    }
    /**
     * 设置Passport类型
     */
    public void setPassportType(int passportTpye) {this.PassportType = passportTpye;}

    public String getPassportTypeString() {
        return PassportTypeString;
    }

    public void setPassportTypeString(String passportTypeString) {
        // Assigns without this., which works because the parameter name differs from the field
        // only in case.
        PassportTypeString = passportTypeString;
    }

    public int getPassportStatus() {
        return PassportStatus;
    }

    public void setPassportStatus(int passportStatus) {
        // Updates only the number; call setPassportStatusString as well when the label must match.
        PassportStatus = passportStatus;
    }

    public String getPassportStatusString() {
        return PassportStatusString;
    }

    public void setPassportStatusString(String passportStatusString) {
        PassportStatusString = passportStatusString;
    }
}
