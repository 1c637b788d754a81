/*
 * Holds a flat record of account, team, sales and earnings values as plain mutable state, with a
 * public getter and a public setter for every private field and no other logic. No constructor is
 * declared, so a new instance starts from Java defaults (0 for each number, null for each String)
 * and is filled in one setter call at a time. Nothing checks ranges, nulls or whether related
 * totals agree with each other. Unlike GoodsSerial, the class does not implement Serializable.
 */
package com.zenvolio.app.module.shopping.bean;

public class BusinessUser{
    private String loginName;
    private String sellerCode;
    private String parentCode;
    /**
     * superRid1 and superRid2 are int while rid and iid below are long, so copying a long id into
     * them needs a narrowing cast, and a value above 2147483647 would wrap.
     */
    private int superRid1;
    private int superRid2;
    private int teamNum;
    private int team1Num;
    /**
     * Amounts from here on are double, so decimal sums carry binary rounding: 0.1 + 0.2 is stored
     * as 0.30000000000000004, so round before showing or comparing them.
     */
    private double totalSales;
    /**
     * totalSalesNum is an int but monthSalesNum further down is a long, so the two counts have
     * different ranges and moving the long into the int needs a cast.
     */
    private int totalSalesNum;
    private double totalIncome;
    private double totalCommission;
    private double totalBonus;
    private double team1Bonus;
    /**
     * hasCommission and hasBonus hold double amounts, not boolean flags; no code here relates them
     * to totalCommission or totalBonus.
     */
    private double hasCommission;
    private double hasBonus;
    private double monthSales;
    private double monthIncome;
    private long monthSalesNum;
    private String nickname;
    private String payAccount;
    private int accountType;
    private String account;
    /**
     * The underscore in img_path carries into its accessor names, getImg_path and setImg_path.
     */
    private String img_path;
    private String label;
    /**
     * sex and accountType are bare ints; any value, including a negative one, is accepted.
     */
    private int sex;
    private long iid;
    private long rid;
    /**
     * createTime and updateTime are longs whose unit nothing here fixes; neither is set
     * automatically, so both stay 0 until their setters run.
     */
    private long createTime;
    private long updateTime;

    /**
     * Setters store the argument as given, with no null check or validation, so a null String or a
     * negative count is kept unchanged.
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setSuperRid1(int superRid1) {
        this.superRid1 = superRid1;
    }

    public void setSuperRid2(int superRid2) {
        this.superRid2 = superRid2;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public void setTeam1Num(int team1Num) {
        this.team1Num = team1Num;
    }

    public void setTotalSales(double totalSales) {
        this.totalSales = totalSales;
    }

    public void setTotalSalesNum(int totalSalesNum) {
        this.totalSalesNum = totalSalesNum;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalBonus(double totalBonus) {
        this.totalBonus = totalBonus;
    }

    public void setTeam1Bonus(double team1Bonus) {
        this.team1Bonus = team1Bonus;
    }

    public void setHasCommission(double hasCommission) {
        this.hasCommission = hasCommission;
    }

    public void setHasBonus(double hasBonus) {
        this.hasBonus = hasBonus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSellerCode() {
        return sellerCode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public int getSuperRid1() {
        return superRid1;
    }

    public int getSuperRid2() {
        return superRid2;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public int getTeam1Num() {
        return team1Num;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public int getTotalSalesNum() {
        return totalSalesNum;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public double getTotalBonus() {
        return totalBonus;
    }

    public double getTeam1Bonus() {
        return team1Bonus;
    }

    public double getHasCommission() {
        return hasCommission;
    }

    public double getHasBonus() {
        return hasBonus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }
    public double getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(double monthIncome) {
        this.monthIncome = monthIncome;
    }

    public double getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(double monthSales) {
        this.monthSales = monthSales;
    }

    public long getMonthSalesNum() {
        return monthSalesNum;
    }

    public void setMonthSalesNum(long monthSalesNum) {
        this.monthSalesNum = monthSalesNum;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
