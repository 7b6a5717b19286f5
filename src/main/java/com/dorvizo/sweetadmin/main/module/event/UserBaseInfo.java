/*
 * Holds a user's profile and store details as a mutable Serializable value: an id and names, an
 * image address, shop hours, a phone, three region ids, a full address and a printer address. Each
 * field is reached only through a getter and setter that store or return it unchanged, so callers
 * own any validation.
 */
package com.dorvizo.sweetadmin.main.module.event;

import java.io.Serializable;

public class UserBaseInfo implements Serializable
{

	/**
	 * UserId is a String here, so compare it with equals rather than ==.
	 */
	private String UserId;
	private String UserName;
	private String RealName;
	private String StoreName;
	private String SubStoreName;
	private String ImageUrl;
	/**
	 * Shop hours stay as one string, not split into opening and closing times.
	 */
	private String ShopHours;
	private String Phone;
	/**
	 * Province, city and district ids are independent ints that start at 0; nothing here checks
	 * that they belong together or match FullAddress.
	 */
	private int ProvinceId;
	private int CityId;
	private int DistrictId;
	private String FullAddress;
	/**
	 * Printer address is kept as unvalidated text; whatever the setter receives is returned as is.
	 */
	private String PrinterIP;

	public String getUserId()
	{
		return UserId;
	}

	public void setUserId(String userId)
	{
		UserId = userId;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}

	public String getRealName()
	{
		return RealName;
	}

	public void setRealName(String realName)
	{
		RealName = realName;
	}

	public String getStoreName()
	{
		return StoreName;
	}

	public void setStoreName(String storeName)
	{
		StoreName = storeName;
	}

	public String getSubStoreName()
	{
		return SubStoreName;
	}

	public void setSubStoreName(String subStoreName)
	{
		SubStoreName = subStoreName;
	}

	public String getImageUrl()
	{
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}

	public String getShopHours()
	{
		return ShopHours;
	}

	public void setShopHours(String shopHours)
	{
		ShopHours = shopHours;
	}

	public String getPhone()
	{
		return Phone;
	}

	public void setPhone(String phone)
	{
		Phone = phone;
	}

	public int getProvinceId()
	{
		return ProvinceId;
	}

	public void setProvinceId(int provinceId)
	{
		ProvinceId = provinceId;
	}

	public int getCityId()
	{
		return CityId;
	}

	public void setCityId(int cityId)
	{
		CityId = cityId;
	}

	public int getDistrictId()
	{
		return DistrictId;
	}

	public void setDistrictId(int districtId)
	{
		DistrictId = districtId;
	}

	public String getFullAddress()
	{
		return FullAddress;
	}

	public void setFullAddress(String fullAddress)
	{
		FullAddress = fullAddress;
	}

	public String getPrinterIP()
	{
		return PrinterIP;
	}

	public void setPrinterIP(String printerIP)
	{
		PrinterIP = printerIP;
	}
}
