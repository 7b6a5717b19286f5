/*
 * Holds a three-level region tree: a province owns a list of CityListBean, and each city owns a
 * list of DistrictListBean. Children keep no link back to their parent, so a district's city or
 * province is known only from the path taken to reach it. Lists are stored and returned as the
 * same references, possibly null, with no copying.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable{

  private int ProvinceId;
  private String ProvinceName;
  /**
   * Null until setCityList is called; the getter returns it unchanged, so iterate only after a
   * null check.
   */
  private List<CityListBean> CityList;

  public int getProvinceId() {
    return ProvinceId;
  }

  public void setProvinceId(int ProvinceId) {
    this.ProvinceId = ProvinceId;
  }

  public String getProvinceName() {
    return ProvinceName;
  }

  public void setProvinceName(String ProvinceName) {
    this.ProvinceName = ProvinceName;
  }

  public List<CityListBean> getCityList() {
    return CityList;
  }

  public void setCityList(List<CityListBean> CityList) {
    this.CityList = CityList;
  }

  public static class CityListBean implements Serializable {

    private int CityId;
    private String CityName;
    private List<DistrictListBean> DistrictList;

    public int getCityId() {
      return CityId;
    }

    public void setCityId(int CityId) {
      this.CityId = CityId;
    }

    public String getCityName() {
      return CityName;
    }

    public void setCityName(String CityName) {
      this.CityName = CityName;
    }

    public List<DistrictListBean> getDistrictList() {
      return DistrictList;
    }

    public void setDistrictList(List<DistrictListBean> DistrictList) {
      this.DistrictList = DistrictList;
    }

    /**
     * Leaf level: an id and a name, with no further list.
     */
    public static class DistrictListBean implements Serializable {

      private int DistrictId;
      private String DistrictName;

      public int getDistrictId() {
        return DistrictId;
      }

      public void setDistrictId(int DistrictId) {
        this.DistrictId = DistrictId;
      }

      public String getDistrictName() {
        return DistrictName;
      }

      public void setDistrictName(String DistrictName) {
        this.DistrictName = DistrictName;
      }
    }
  }
}
