/*
 * Holds one order's fields for NB.pay, which reads all four. String fields start as "" so that
 * unset values are posted as empty parameters instead of null, and orderAmount starts at 0.
 * toString joins every field into one line for logging.
 */
package com.belsano.helper;

/**
 * 支付参数，金额单位：分
 */
public class NBPayInfo {
    private String cpOrderId = "";
    private String goodsId = "";
    private String goodsName = "";
    /**
     * Sent by NB.pay as a decimal string, for example 600 becomes "600".
     */
    private int orderAmount;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    @Override
    public String toString() {
        return "NBPayInfo{cpOrderId=" + cpOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName + ", orderAmount=" + orderAmount + "}";
    }
}
