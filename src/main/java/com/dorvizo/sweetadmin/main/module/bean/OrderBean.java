/*
 * Holds one order as shown in a list: identifiers, times, status and source codes with their
 * display names, flags, and the order's goods as nested items. Codes and names are separate
 * fields, so setting OrderStatus leaves OrderStatusName unchanged and each must be set on its own.
 * Only getOrderGoodsList adds behaviour, by never returning null. isShowAll is a plain field like
 * the rest and is serialized with them.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {


  private int OrderBaseId;
  private String OrderCode;
  private String CreateTime;
  private String TakeTime;
  private int GoodsCount;
  private String Remark;
  private int PrintCount;
  private int OrderStatus;
  private String OrderStatusName;
  private String SourceName;
  private int Source;
  private String OrderNum;
  private int OrderType;
  private String OrderTypeName;
  private boolean HasInvoiced;
  private int ExpressStatus;
  /**
   * The accessors are isSubscribe and setSubscribe. Accessor-based tools therefore see a property
   * named subscribe, while the field itself is IsSubscribe.
   */
  private boolean IsSubscribe;
  /**
   * Starts false, like every boolean field here, until setShowAll is called.
   */
  private boolean isShowAll;

  /**
   * Inside this class the simple name OrderGoodsListBean resolves to the nested class, which
   * shadows the top-level class of that name in the same package.
   */
  private List<OrderGoodsListBean> OrderGoodsList;

  public int getExpressStatus() {
    return ExpressStatus;
  }

  public void setExpressStatus(int expressStatus) {
    ExpressStatus = expressStatus;
  }

  public boolean isShowAll() {
    return isShowAll;
  }

  public void setShowAll(boolean showAll) {
    isShowAll = showAll;
  }

  public String getCreateTime() {
    return CreateTime;
  }

  public void setCreateTime(String createTime) {
    CreateTime = createTime;
  }

  public boolean isSubscribe() {
    return IsSubscribe;
  }

  public void setSubscribe(boolean subscribe) {
    IsSubscribe = subscribe;
  }

  public int getOrderBaseId() {
    return OrderBaseId;
  }

  public void setOrderBaseId(int OrderBaseId) {
    this.OrderBaseId = OrderBaseId;
  }

  public String getOrderCode() {
    return OrderCode;
  }

  public void setOrderCode(String OrderCode) {
    this.OrderCode = OrderCode;
  }

  public String getTakeTime() {
    return TakeTime;
  }

  public void setTakeTime(String TakeTime) {
    this.TakeTime = TakeTime;
  }

  public int getGoodsCount() {
    return GoodsCount;
  }

  public void setGoodsCount(int GoodsCount) {
    this.GoodsCount = GoodsCount;
  }

  public String getRemark() {
    return Remark;
  }

  public void setRemark(String Remark) {
    this.Remark = Remark;
  }

  public int getPrintCount() {
    return PrintCount;
  }

  public void setPrintCount(int PrintCount) {
    this.PrintCount = PrintCount;
  }

  public int getOrderStatus() {
    return OrderStatus;
  }

  public void setOrderStatus(int OrderStatus) {
    this.OrderStatus = OrderStatus;
  }

  public String getOrderStatusName() {
    return OrderStatusName;
  }

  public void setOrderStatusName(String OrderStatusName) {
    this.OrderStatusName = OrderStatusName;
  }

  public String getSourceName() {
    return SourceName;
  }

  public void setSourceName(String SourceName) {
    this.SourceName = SourceName;
  }

  public int getSource() {
    return Source;
  }

  public void setSource(int Source) {
    this.Source = Source;
  }

  public String getOrderNum() {
    return OrderNum;
  }

  public void setOrderNum(String OrderNum) {
    this.OrderNum = OrderNum;
  }

  public int getOrderType() {
    return OrderType;
  }

  public void setOrderType(int OrderType) {
    this.OrderType = OrderType;
  }

  public String getOrderTypeName() {
    return OrderTypeName;
  }

  public void setOrderTypeName(String OrderTypeName) {
    this.OrderTypeName = OrderTypeName;
  }

  public boolean isHasInvoiced() {
    return HasInvoiced;
  }

  /**
   * The getter is named isHasInvoiced, so accessor-based tools see this property as hasInvoiced.
   */
  public void setHasInvoiced(boolean HasInvoiced) {
    this.HasInvoiced = HasInvoiced;
  }

  public List<OrderGoodsListBean> getOrderGoodsList() {
    // When the field is null, a new empty ArrayList is built on each call and is not stored. Items
    // added to that list are lost, and two calls return different lists, so call setOrderGoodsList
    // first if additions must stick. When the field is set, the stored list itself is returned, so
    // changes made through it reach the bean.
    return OrderGoodsList == null ? new ArrayList<>() : OrderGoodsList;
  }

  public void setOrderGoodsList(List<OrderGoodsListBean> OrderGoodsList) {
    // Stores the reference as given, including null, which getOrderGoodsList then hides behind an
    // empty list.
    this.OrderGoodsList = OrderGoodsList;
  }

  /**
   * Has the same fields as the top-level OrderGoodsListBean, but it is a separate type.
   */
  public static class OrderGoodsListBean implements Serializable {


    private int GoodsBaseId;
    private double GoodsPrice;
    private String GoodsTitle;
    private int GoodsQuantity;
    private String GoodsPropery;

    public int getGoodsBaseId() {
      return GoodsBaseId;
    }

    public void setGoodsBaseId(int GoodsBaseId) {
      this.GoodsBaseId = GoodsBaseId;
    }

    public double getGoodsPrice() {
      return GoodsPrice;
    }

    public void setGoodsPrice(double GoodsPrice) {
      this.GoodsPrice = GoodsPrice;
    }

    public String getGoodsTitle() {
      return GoodsTitle;
    }

    public void setGoodsTitle(String GoodsTitle) {
      this.GoodsTitle = GoodsTitle;
    }

    public int getGoodsQuantity() {
      return GoodsQuantity;
    }

    public void setGoodsQuantity(int GoodsQuantity) {
      this.GoodsQuantity = GoodsQuantity;
    }

    public String getGoodsPropery() {
      return GoodsPropery;
    }

    public void setGoodsPropery(String GoodsPropery) {
      this.GoodsPropery = GoodsPropery;
    }
  }
}
