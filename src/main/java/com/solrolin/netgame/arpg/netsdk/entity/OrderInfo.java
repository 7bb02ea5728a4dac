/*
 * Holds one purchase as the game describes it; Connect.requestPay reads every field and sends it
 * as a query parameter. Amount and price are doubles that requestPay turns into plain decimal text
 * through BigDecimal.valueOf, so 6.0 is sent as "6.0" and never in exponent form. Count is sent as
 * its int string.
 */
package com.solrolin.netgame.arpg.netsdk.entity;

/**
 * Game order: amount in yuan, price is the unit price, extrasParams is passed through to the
 * channel payment.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    /**
     * Defaults to 0, and it is not checked against amount or price here.
     */
    private int count;
    private double amount;
    private double price;
    /**
     * Sent unchanged as the extras parameter of the pay request.
     */
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
