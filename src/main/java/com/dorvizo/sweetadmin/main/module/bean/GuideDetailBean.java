/*
 * Holds the fuller view of a guide entry. It has GuideBean's Id, Title, SubTitle and ImageUrl plus
 * Description and CreateTime, but no Link. The two classes are unrelated types, so moving data
 * from one to the other means copying field by field.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class GuideDetailBean implements Serializable{

  private int Id;
  private String Title;
  private String SubTitle;
  private String ImageUrl;
  private String Description;
  /**
   * Kept as text exactly as set; nothing here parses or checks it as a date.
   */
  private String CreateTime;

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

  public String getImageUrl() {
    return ImageUrl;
  }

  public void setImageUrl(String ImageUrl) {
    this.ImageUrl = ImageUrl;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  public String getCreateTime() {
    return CreateTime;
  }

  public void setCreateTime(String CreateTime) {
    this.CreateTime = CreateTime;
  }
}
