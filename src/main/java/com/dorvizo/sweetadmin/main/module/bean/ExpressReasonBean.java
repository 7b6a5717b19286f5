package com.dorvizo.sweetadmin.main.module.bean;

// 取消快递原因, 字段名与接口返回的 {id, reason} 一致
public class ExpressReasonBean {

  private int id;
  private String reason;

  public int getId() {
    return id;
  }

  public String getReason() {
    return reason;
  }
}
