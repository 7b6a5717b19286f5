/*
 * Holds a set of order counters and one money total as independent fields, each read and written
 * through its own accessor. Nothing ties the counters together: TodayOrderCount is not derived
 * from TodayNowOrderCount and TodayAfterOrderCount. A caller that sets 5, 3 and 1 keeps all three
 * exactly as given. Unset counters read 0, and the total reads 0.0.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class HomeInfoBean implements Serializable {

  private int TodayOrderCount;
  private int TodayNowOrderCount;
  private int TodayAfterOrderCount;
  private int TokeOrderCount;
  private int TomorrowOrderCount;
  private int OwnOrderCount;
  private int MeiTuanOrderCount;
  private int EleOrderCount;
  private int JDOrderCount;
  private int TMallOrderCount;
  private double ALLMoney;

  public int getTodayOrderCount() {
    return TodayOrderCount;
  }

  public void setTodayOrderCount(int todayOrderCount) {
    // The parameter differs from the field only in case, and Java names are case sensitive, so
    // this plain assignment reaches the field.
    TodayOrderCount = todayOrderCount;
  }

  public int getTodayNowOrderCount() {
    return TodayNowOrderCount;
  }

  public void setTodayNowOrderCount(int todayNowOrderCount) {
    TodayNowOrderCount = todayNowOrderCount;
  }

  public int getTodayAfterOrderCount() {
    return TodayAfterOrderCount;
  }

  public void setTodayAfterOrderCount(int todayAfterOrderCount) {
    TodayAfterOrderCount = todayAfterOrderCount;
  }

  public int getTokeOrderCount() {
    return TokeOrderCount;
  }

  public void setTokeOrderCount(int tokeOrderCount) {
    TokeOrderCount = tokeOrderCount;
  }

  public int getTomorrowOrderCount() {
    return TomorrowOrderCount;
  }

  public void setTomorrowOrderCount(int tomorrowOrderCount) {
    TomorrowOrderCount = tomorrowOrderCount;
  }

  public int getOwnOrderCount() {
    return OwnOrderCount;
  }

  public void setOwnOrderCount(int ownOrderCount) {
    OwnOrderCount = ownOrderCount;
  }

  public int getMeiTuanOrderCount() {
    return MeiTuanOrderCount;
  }

  public void setMeiTuanOrderCount(int meiTuanOrderCount) {
    MeiTuanOrderCount = meiTuanOrderCount;
  }

  public int getEleOrderCount() {
    return EleOrderCount;
  }

  public void setEleOrderCount(int eleOrderCount) {
    EleOrderCount = eleOrderCount;
  }

  public int getJDOrderCount() {
    return JDOrderCount;
  }

  public void setJDOrderCount(int JDOrderCount) {
    // Here the parameter has the field's exact name, so this. is needed. Without it the value
    // would be assigned to the parameter, and the field would stay 0.
    this.JDOrderCount = JDOrderCount;
  }

  public int getTMallOrderCount() {
    return TMallOrderCount;
  }

  public void setTMallOrderCount(int TMallOrderCount) {
    this.TMallOrderCount = TMallOrderCount;
  }

  public double getALLMoney() {
    return ALLMoney;
  }

  public void setALLMoney(double allMoney) {
    ALLMoney = allMoney;
  }
}
