/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.bean;

/** What the game asks the channel to bill: amount in yuan, the order number and the goods. */
public class TYRPayGameParams {
    private double amount;
    private int buyNum;
    private String roleid;
    private String cporder_sn;
    private String product_name;
    private String coinNum;
    private String product_id;
    private String product_des;
    private String roleLevel;
    private String rolename;
    private String serverId;
    private String serverName;
    private String vip;
    private String attach;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setCporder_sn(String cporder_sn) {
        this.cporder_sn = cporder_sn;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_des(String product_des) {
        this.product_des = product_des;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public double getAmount() {
        return amount;
    }

    public String getCporder_sn() {
        return cporder_sn;
    }

    @Override
    public String toString() {
        return "amount=" + amount + " x" + buyNum + " order=" + cporder_sn + " product=" + product_id + "/" + product_name
                + " role=" + roleid + "/" + rolename + " server=" + serverId + " vip=" + vip + " attach=" + attach;
    }
}
