/*
 * Collects the values for one printed order slip: order identity and type, take time, contact and
 * address, money amounts, store details, remark, and a list of goods lines. Every field is stored
 * as given, and no amount is computed from the others, so each must be supplied. Unset strings and
 * the goods list read back as null, and unset amounts as 0.0.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;
import java.util.List;

public class PrinterInfoBean implements Serializable{

  /**
   * Spelled SoureName here and in its accessors, unlike SourceName in OrderBean and
   * OrderDetailBean.
   */
  private String SoureName;
  private String OrderCode;
  private String OrderTypeName;
  private String TakeTime;
  private String ContactName;
  private String ContactPhone;
  private String FullAddress;
  /**
   * All amounts are doubles, so any total a caller adds up from them is binary floating point,
   * where 0.1 plus 0.2 gives 0.30000000000000004.
   */
  private double OrderGoodsMoney;
  private double PayMoney;
  /**
   * Spelled FreghtMoney, with getFreghtMoney and setFreghtMoney to match.
   */
  private double FreghtMoney;
  private double BoxMoney;
  private double DiscountCouponMoney;
  private String StoreName;
  private String StoreAddress;
  private String StorePhone;
  private String Remark;
  /**
   * Elements are the nested GoodsListBean, a slimmer type than the order goods beans. It holds
   * only a title, property text and quantity, with no price or id.
   */
  private List<GoodsListBean> GoodsList;

  public String getSoureName() {
    return SoureName;
  }

  public void setSoureName(String soureName) {
    SoureName = soureName;
  }

  public String getOrderCode() {
    return OrderCode;
  }

  public void setOrderCode(String OrderCode) {
    this.OrderCode = OrderCode;
  }

  public String getOrderTypeName() {
    return OrderTypeName;
  }

  public void setOrderTypeName(String OrderTypeName) {
    this.OrderTypeName = OrderTypeName;
  }

  public String getTakeTime() {
    return TakeTime;
  }

  public void setTakeTime(String TakeTime) {
    this.TakeTime = TakeTime;
  }

  public String getContactName() {
    return ContactName;
  }

  public void setContactName(String ContactName) {
    this.ContactName = ContactName;
  }

  public String getContactPhone() {
    return ContactPhone;
  }

  public void setContactPhone(String ContactPhone) {
    this.ContactPhone = ContactPhone;
  }

  public String getFullAddress() {
    return FullAddress;
  }

  public void setFullAddress(String FullAddress) {
    this.FullAddress = FullAddress;
  }

  public double getOrderGoodsMoney() {
    return OrderGoodsMoney;
  }

  public void setOrderGoodsMoney(double OrderGoodsMoney) {
    this.OrderGoodsMoney = OrderGoodsMoney;
  }

  public double getPayMoney() {
    return PayMoney;
  }

  public void setPayMoney(double PayMoney) {
    this.PayMoney = PayMoney;
  }

  public double getFreghtMoney() {
    return FreghtMoney;
  }

  public void setFreghtMoney(double FreghtMoney) {
    this.FreghtMoney = FreghtMoney;
  }

  public double getBoxMoney() {
    return BoxMoney;
  }

  public void setBoxMoney(double BoxMoney) {
    this.BoxMoney = BoxMoney;
  }

  public double getDiscountCouponMoney() {
    return DiscountCouponMoney;
  }

  public void setDiscountCouponMoney(double DiscountCouponMoney) {
    this.DiscountCouponMoney = DiscountCouponMoney;
  }

  public String getStoreName() {
    return StoreName;
  }

  public void setStoreName(String StoreName) {
    this.StoreName = StoreName;
  }

  public String getStoreAddress() {
    return StoreAddress;
  }

  public void setStoreAddress(String StoreAddress) {
    this.StoreAddress = StoreAddress;
  }

  public String getStorePhone() {
    return StorePhone;
  }

  public void setStorePhone(String StorePhone) {
    this.StorePhone = StorePhone;
  }

  public String getRemark() {
    return Remark;
  }

  public void setRemark(String Remark) {
    this.Remark = Remark;
  }

  public List<GoodsListBean> getGoodsList() {
    // Returns the stored list itself, or null when none was set, so callers check before
    // iterating.
    return GoodsList;
  }

  public void setGoodsList(List<GoodsListBean> GoodsList) {
    this.GoodsList = GoodsList;
  }

  public static class GoodsListBean  implements Serializable{

    private String GoodsTitle;
    private String GoodsPropery;
    /**
     * Named Quantity here rather than GoodsQuantity as in the order goods beans, so copying from
     * those means mapping the name.
     */
    private int Quantity;

    public String getGoodsTitle() {
      return GoodsTitle;
    }

    public void setGoodsTitle(String GoodsTitle) {
      this.GoodsTitle = GoodsTitle;
    }

    public String getGoodsPropery() {
      return GoodsPropery;
    }

    public void setGoodsPropery(String GoodsPropery) {
      this.GoodsPropery = GoodsPropery;
    }

    public int getQuantity() {
      return Quantity;
    }

    public void setQuantity(int Quantity) {
      this.Quantity = Quantity;
    }
  }
}
