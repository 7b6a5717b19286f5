/*
 * Holds the full view of one order: the listing fields plus money, contact, address, dm_name and
 * dm_mobile, invoice data, and goods as top-level OrderGoodsListBean items. Unlike OrderBean it
 * has no logic. getOrderGoodsList returns null when no list was set, so callers check before
 * iterating. It is a separate type from OrderBean, so values move between them only by copying
 * fields.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable{

  private int OrderBaseId;
  private String OrderCode;
  private int OrderStatus;
  /**
   * Spelled OrderStausName here and in its accessors, unlike OrderStatusName in OrderBean, so code
   * copying between the two must map the names.
   */
  private String OrderStausName;
  private int Source;
  private String SourceName;
  /**
   * The only money field here, held as a double; nothing compares it with the goods prices and
   * quantities.
   */
  private double OrderMoney;
  private int OrderType;
  private String OrderTypeName;
  private String ContactName;
  private String ContactPhone;
  private String FullAddress;
  private String TakeTime;
  private String Remark;
  private int Quantity;
  /**
   * A String, while OrderStatus is an int code; the two are stored independently and never
   * compared here.
   */
  private String TPP_OrderStatus;
  /**
   * Its accessors are getDm_name and setDm_name, keeping the underscore and the lower-case start
   * as they stand.
   */
  private String dm_name;
  private String dm_mobile;
  /**
   * Nothing links this flag to InvoiceTitle or TaxpayerId; either may be null whatever the flag
   * says.
   */
  private boolean HasInvoiced;
  private String InvoiceTitle;
  private String TaxpayerId;
  /**
   * Accessors are isSubscribe and setSubscribe, matching OrderBean, so code can read this flag the
   * same way on both classes.
   */
  private boolean IsSubscribe;
  private int PrintCount;
  /**
   * Elements are the top-level OrderGoodsListBean, not OrderBean's nested class of that name. A
   * list taken from one bean therefore cannot be passed straight to the other's setter.
   */
  private List<OrderGoodsListBean> OrderGoodsList;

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

  public int getOrderStatus() {
    return OrderStatus;
  }

  public void setOrderStatus(int OrderStatus) {
    this.OrderStatus = OrderStatus;
  }

  public String getOrderStausName() {
    return OrderStausName;
  }

  public void setOrderStausName(String OrderStausName) {
    this.OrderStausName = OrderStausName;
  }

  public int getSource() {
    return Source;
  }

  public void setSource(int Source) {
    this.Source = Source;
  }

  public String getSourceName() {
    return SourceName;
  }

  public void setSourceName(String SourceName) {
    this.SourceName = SourceName;
  }

  public double getOrderMoney() {
    return OrderMoney;
  }

  public void setOrderMoney(double OrderMoney) {
    this.OrderMoney = OrderMoney;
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

  public String getTakeTime() {
    return TakeTime;
  }

  public void setTakeTime(String TakeTime) {
    this.TakeTime = TakeTime;
  }

  public String getRemark() {
    return Remark;
  }

  public void setRemark(String Remark) {
    this.Remark = Remark;
  }

  public int getQuantity() {
    return Quantity;
  }

  public void setQuantity(int Quantity) {
    this.Quantity = Quantity;
  }

  public String getTPP_OrderStatus() {
    return TPP_OrderStatus;
  }

  public void setTPP_OrderStatus(String TPP_OrderStatus) {
    this.TPP_OrderStatus = TPP_OrderStatus;
  }

  public String getDm_name() {
    return dm_name;
  }

  public void setDm_name(String dm_name) {
    this.dm_name = dm_name;
  }

  public String getDm_mobile() {
    return dm_mobile;
  }

  public void setDm_mobile(String dm_mobile) {
    this.dm_mobile = dm_mobile;
  }

  public boolean isHasInvoiced() {
    return HasInvoiced;
  }

  public void setHasInvoiced(boolean HasInvoiced) {
    this.HasInvoiced = HasInvoiced;
  }

  public String getInvoiceTitle() {
    return InvoiceTitle;
  }

  public void setInvoiceTitle(String InvoiceTitle) {
    this.InvoiceTitle = InvoiceTitle;
  }

  public String getTaxpayerId() {
    return TaxpayerId;
  }

  public void setTaxpayerId(String TaxpayerId) {
    this.TaxpayerId = TaxpayerId;
  }

  public boolean isSubscribe() {
    return IsSubscribe;
  }

  public void setSubscribe(boolean subscribe) {
    IsSubscribe = subscribe;
  }

  public int getPrintCount() {
    return PrintCount;
  }

  public void setPrintCount(int PrintCount) {
    this.PrintCount = PrintCount;
  }

  public List<OrderGoodsListBean> getOrderGoodsList() {
    // Returns the stored list itself, or null when unset; changes made through it reach the bean.
    return OrderGoodsList;
  }

  public void setOrderGoodsList(List<OrderGoodsListBean> OrderGoodsList) {
    this.OrderGoodsList = OrderGoodsList;
  }

 }
