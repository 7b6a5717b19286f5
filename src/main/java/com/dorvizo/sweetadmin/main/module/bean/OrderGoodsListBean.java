package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

/**
 * Element type of OrderDetailBean's goods list. OrderBean uses its own nested class with the same
 * fields, so instances of the two don't mix.
 */
public class OrderGoodsListBean implements Serializable{

  private String GoodsTitle;
  private double GoodsPrice;
  private int GoodsQuantity;
  private String GoodsPropery;
  private int GoodsBaseId;

  public String getGoodsTitle() {
    return GoodsTitle;
  }

  public void setGoodsTitle(String goodsTitle) {
    GoodsTitle = goodsTitle;
  }

  public double getGoodsPrice() {
    return GoodsPrice;
  }

  public void setGoodsPrice(double goodsPrice) {
    GoodsPrice = goodsPrice;
  }

  public int getGoodsQuantity() {
    return GoodsQuantity;
  }

  public void setGoodsQuantity(int goodsQuantity) {
    GoodsQuantity = goodsQuantity;
  }

  public String getGoodsPropery() {
    return GoodsPropery;
  }

  public void setGoodsPropery(String goodsPropery) {
    GoodsPropery = goodsPropery;
  }

  public int getGoodsBaseId() {
    return GoodsBaseId;
  }

  public void setGoodsBaseId(int goodsBaseId) {
    GoodsBaseId = goodsBaseId;
  }

}
