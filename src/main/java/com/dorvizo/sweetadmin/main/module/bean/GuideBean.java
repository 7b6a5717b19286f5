/*
 * Holds one guide entry as five plain fields, each with a getter and setter and no logic or
 * checks. Unset strings read back as null and the Id as 0. Because it is Serializable, it can be
 * passed whole through Java object serialization.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class GuideBean implements Serializable{

  private int Id;
  private String Title;
  private String SubTitle;
  private String Link;
  private String ImageUrl;

  public int getId() {
    return Id;
  }

  public void setId(int Id) {
    this.Id = Id;
  }

  public String getTitle() {
    return Title;
  }

  public void setTitle(String Title) {
    this.Title = Title;
  }

  public String getSubTitle() {
    return SubTitle;
  }

  public void setSubTitle(String SubTitle) {
    this.SubTitle = SubTitle;
  }

  public String getLink() {
    return Link;
  }

  public void setLink(String Link) {
    this.Link = Link;
  }

  public String getImageUrl() {
    return ImageUrl;
  }

  public void setImageUrl(String ImageUrl) {
    this.ImageUrl = ImageUrl;
  }
}
