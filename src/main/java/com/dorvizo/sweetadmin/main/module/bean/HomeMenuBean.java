/*
 * Pairs a menu title with a SupportFragment and an unread flag, all held by reference with no
 * checks. The flag's accessors are isUnread and setUnread, so accessor-based bean tools see a
 * property named unread.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import com.dorvizo.sweetadmin.main.ui.activity.SupportFragment;

import java.io.Serializable;

public class HomeMenuBean implements Serializable {

  private String title;

  private SupportFragment supportFragment;

  private boolean isUnread;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public SupportFragment getSupportFragment() {
    return supportFragment;
  }

  public void setSupportFragment(SupportFragment supportFragment) {
    this.supportFragment = supportFragment;
  }

  public boolean isUnread() {
    return isUnread;
  }

  public void setUnread(boolean unread) {
    isUnread = unread;
  }
}
