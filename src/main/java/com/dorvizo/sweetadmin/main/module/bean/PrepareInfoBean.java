/*
 * Holds one goods line: a base id, a separate relation id, title, image, quantity, price, property
 * text and creation time. All fields are plain, with no checks or derived values. No line total is
 * kept, so a caller wanting one multiplies GoodsQuantity by GoodsPrice, for example 3 times 12.5
 * gives 37.5.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class PrepareInfoBean implements Serializable{

  private int GoodsBaseId;
  private int GoodsRelationId;
  private String GoodsTitle;
  private String GoodsImage;
  private int GoodsQuantity;
  private double GoodsPrice;
  private String GoodsPropery;
  /**
   * Kept as text; nothing here parses it as a date or time.
   */
  private String CreateTime;

  public int getGoodsBaseId() {
    return GoodsBaseId;
  }

  public void setGoodsBaseId(int GoodsBaseId) {
    this.GoodsBaseId = GoodsBaseId;
  }

  public int getGoodsRelationId() {
    return GoodsRelationId;
  }

  public void setGoodsRelationId(int GoodsRelationId) {
    this.GoodsRelationId = GoodsRelationId;
  }

  public String getGoodsTitle() {
    return GoodsTitle;
  }

  public void setGoodsTitle(String GoodsTitle) {
    this.GoodsTitle = GoodsTitle;
  }

  public String getGoodsImage() {
    return GoodsImage;
  }

  public void setGoodsImage(String GoodsImage) {
    this.GoodsImage = GoodsImage;
  }

  public int getGoodsQuantity() {
    return GoodsQuantity;
  }

  public void setGoodsQuantity(int GoodsQuantity) {
    this.GoodsQuantity = GoodsQuantity;
  }

  public double getGoodsPrice() {
    return GoodsPrice;
  }

  public void setGoodsPrice(double GoodsPrice) {
    this.GoodsPrice = GoodsPrice;
  }

  public String getGoodsPropery() {
    return GoodsPropery;
  }

  public void setGoodsPropery(String GoodsPropery) {
    this.GoodsPropery = GoodsPropery;
  }

  public String getCreateTime() {
    return CreateTime;
  }

  public void setCreateTime(String CreateTime) {
    this.CreateTime = CreateTime;
  }
}
