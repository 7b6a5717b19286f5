/*
 * Holds one order's details as a mutable value object: codes that identify the order and its take,
 * numeric source and status values with their display names, money, take time and contact, remark,
 * quantity, two ids and a list of goods. Each field is private and reached only through a matching
 * getter and setter that store or return it without checks, so callers decide what is valid. Java
 * serialization of this object also writes the goods list, so every element of that list must be
 * Serializable too.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;
import java.util.List;

public class TakenOrderDetailBean implements Serializable
{
	private String OrderCode;
	private String TakeCode;
	/**
	 * Source and SourceName are set independently; nothing here keeps the name in step with the
	 * number, so changing one leaves the other as it was.
	 */
	private int Source;
	private String SourceName;
	/**
	 * TakeStatus and TakeStatusName follow the same rule: each setter touches only its own field.
	 */
	private int TakeStatus;
	private String TakeStatusName;
	/**
	 * Stored as a double with no rounding or currency scale applied here.
	 */
	private double OrderMoney;
	/**
	 * Kept as text in whatever format the setter receives; no parsing happens.
	 */
	private String TakeTime;
	private String TakeName;
	private String TakePhone;
	private String Remark;
	private int Quantity;
	private int OrderBaseId;
	private int TakeId;
	/**
	 * Stays null until setGoodsList is called, and getGoodsList returns this same reference, so
	 * callers must handle null and any change to the returned list changes this object.
	 */
	private List<OrderGoodsListBean> GoodsList;

	public String getOrderCode()
	{
		return OrderCode;
	}

	public void setOrderCode(String orderCode)
	{
		OrderCode = orderCode;
	}

	public String getTakeCode()
	{
		return TakeCode;
	}

	public void setTakeCode(String takeCode)
	{
		TakeCode = takeCode;
	}

	public int getSource()
	{
		return Source;
	}

	public void setSource(int source)
	{
		Source = source;
	}

	public String getSourceName()
	{
		return SourceName;
	}

	public void setSourceName(String sourceName)
	{
		SourceName = sourceName;
	}

	public int getTakeStatus()
	{
		return TakeStatus;
	}

	public void setTakeStatus(int takeStatus)
	{
		TakeStatus = takeStatus;
	}

	public String getTakeStatusName()
	{
		return TakeStatusName;
	}

	public void setTakeStatusName(String takeStatusName)
	{
		TakeStatusName = takeStatusName;
	}

	public double getOrderMoney()
	{
		return OrderMoney;
	}

	public void setOrderMoney(double orderMoney)
	{
		OrderMoney = orderMoney;
	}

	public String getTakeTime()
	{
		return TakeTime;
	}

	public void setTakeTime(String takeTime)
	{
		TakeTime = takeTime;
	}

	public String getTakeName()
	{
		return TakeName;
	}

	public void setTakeName(String takeName)
	{
		TakeName = takeName;
	}

	public String getTakePhone()
	{
		return TakePhone;
	}

	public void setTakePhone(String takePhone)
	{
		TakePhone = takePhone;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public int getQuantity()
	{
		return Quantity;
	}

	public void setQuantity(int quantity)
	{
		Quantity = quantity;
	}

	public int getOrderBaseId()
	{
		return OrderBaseId;
	}

	public void setOrderBaseId(int orderBaseId)
	{
		OrderBaseId = orderBaseId;
	}

	public int getTakeId()
	{
		return TakeId;
	}

	public void setTakeId(int takeId)
	{
		TakeId = takeId;
	}

	public List<OrderGoodsListBean> getGoodsList()
	{
		return GoodsList;
	}

	public void setGoodsList(List<OrderGoodsListBean> goodsList)
	{
		GoodsList = goodsList;
	}
}
