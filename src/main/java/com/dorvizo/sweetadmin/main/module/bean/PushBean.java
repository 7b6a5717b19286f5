/*
 * Holds a notice type, a sound URL and an order id as Strings, without checks. OrderBaseId is an
 * int in OrderBean, so turning this value into that int needs Integer.parseInt, which throws on
 * null or non-numeric text.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class PushBean implements Serializable{

  private String NoticeType;
  private String soundUrl;
  private String OrderBaseId;

  public String getNoticeType() {
    return NoticeType;
  }

  public void setNoticeType(String noticeType) {
    NoticeType = noticeType;
  }

  public String getSoundUrl() {
    return soundUrl;
  }

  public void setSoundUrl(String soundUrl) {
    this.soundUrl = soundUrl;
  }

  public String getOrderBaseId() {
    return OrderBaseId;
  }

  public void setOrderBaseId(String orderBaseId) {
    OrderBaseId = orderBaseId;
  }
}
