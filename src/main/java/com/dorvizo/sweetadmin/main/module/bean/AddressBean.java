package com.dorvizo.sweetadmin.main.module.bean;

// 省市区地址
public class AddressBean {

  private int id;
  private String name;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
