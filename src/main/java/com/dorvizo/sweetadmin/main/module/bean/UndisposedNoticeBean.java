/*
 * Carries one notice record decoded by Gson, together with order fields and a nested list of goods
 * lines. Most members are getter and setter pairs that store values without checks. Two places
 * differ: the goods list is filled from the JSON key OrderGoodsList through @SerializedName, and
 * its getter hands back an empty list instead of null. The boolean isShowAll sits beside the
 * decoded data and is changed only through setShowAll here.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UndisposedNoticeBean implements Serializable
{
	private int NoticeId;
	private int NoticeType;
	private String NoticeTypeName;
	private int RelationId;
	private int Status;
	private int StoreId;
	/**
	 * StoreName and StoreMobile are typed Object, so Gson fills them with whatever shape arrives:
	 * a JSON string becomes a String, a number a Double, an object a map; callers must check the
	 * type before casting.
	 */
	private Object StoreName;
	private Object StoreMobile;
	private String CreateTime;
	private String Mobile;
	private String TakeName;
	private String TakeTime;
	private String TakeMobile;
	private String OrderCode;
	private int Source;
	private String SourceName;
	private String OrderNum;
	private int OrderType;
	private String OrderTypeName;
	private String OrderCreateTime;
	/**
	 * The field name as written is the key Gson matches, so it must stay as it is while the
	 * payload uses it.
	 */
	private String ConfrimReceiveTime;
	private String TypeName;
	private String Remark;
	/**
	 * Held apart from the goods list; nothing here keeps it equal to getNoticeGoodsList().size().
	 */
	private int GoodsCount;
	/**
	 * Only stored and returned; no method here changes it by itself.
	 */
	private int PrintCount;

	// 是否展示所有
	private boolean isShowAll;

	/**
	 * Maps the JSON key OrderGoodsList onto this field, so the Java name can differ from the
	 * payload; if the key is absent the field stays null.
	 */
	@SerializedName("OrderGoodsList") private List<NoticeGoodsListBean> NoticeGoodsList;

	public int getNoticeId()
	{
		return NoticeId;
	}

	public void setNoticeId(int noticeId)
	{
		NoticeId = noticeId;
	}

	public int getNoticeType()
	{
		return NoticeType;
	}

	public void setNoticeType(int noticeType)
	{
		NoticeType = noticeType;
	}

	public String getNoticeTypeName()
	{
		return NoticeTypeName;
	}

	public void setNoticeTypeName(String noticeTypeName)
	{
		NoticeTypeName = noticeTypeName;
	}

	public int getRelationId()
	{
		return RelationId;
	}

	public void setRelationId(int relationId)
	{
		RelationId = relationId;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public int getStoreId()
	{
		return StoreId;
	}

	public void setStoreId(int storeId)
	{
		StoreId = storeId;
	}

	public Object getStoreName()
	{
		return StoreName;
	}

	public void setStoreName(Object storeName)
	{
		StoreName = storeName;
	}

	public Object getStoreMobile()
	{
		return StoreMobile;
	}

	public void setStoreMobile(Object storeMobile)
	{
		StoreMobile = storeMobile;
	}

	public String getCreateTime()
	{
		return CreateTime;
	}

	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}

	public String getMobile()
	{
		return Mobile;
	}

	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}

	public String getTakeName()
	{
		return TakeName;
	}

	public void setTakeName(String takeName)
	{
		TakeName = takeName;
	}

	public String getTakeTime()
	{
		return TakeTime;
	}

	public void setTakeTime(String takeTime)
	{
		TakeTime = takeTime;
	}

	public String getTakeMobile()
	{
		return TakeMobile;
	}

	public void setTakeMobile(String takeMobile)
	{
		TakeMobile = takeMobile;
	}

	public String getOrderCode()
	{
		return OrderCode;
	}

	public void setOrderCode(String orderCode)
	{
		OrderCode = orderCode;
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

	public String getOrderNum()
	{
		return OrderNum;
	}

	public void setOrderNum(String orderNum)
	{
		OrderNum = orderNum;
	}

	public int getOrderType()
	{
		return OrderType;
	}

	public void setOrderType(int orderType)
	{
		OrderType = orderType;
	}

	public String getOrderTypeName()
	{
		return OrderTypeName;
	}

	public void setOrderTypeName(String orderTypeName)
	{
		OrderTypeName = orderTypeName;
	}

	public String getOrderCreateTime()
	{
		return OrderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime)
	{
		OrderCreateTime = orderCreateTime;
	}

	public String getConfrimReceiveTime()
	{
		return ConfrimReceiveTime;
	}

	public void setConfrimReceiveTime(String confrimReceiveTime)
	{
		ConfrimReceiveTime = confrimReceiveTime;
	}

	public String getTypeName()
	{
		return TypeName;
	}

	public void setTypeName(String typeName)
	{
		TypeName = typeName;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public int getGoodsCount()
	{
		return GoodsCount;
	}

	public void setGoodsCount(int goodsCount)
	{
		GoodsCount = goodsCount;
	}

	public int getPrintCount()
	{
		return PrintCount;
	}

	public void setPrintCount(int printCount)
	{
		PrintCount = printCount;
	}

	public List<NoticeGoodsListBean> getNoticeGoodsList()
	{
		// When the field is null a new empty ArrayList is returned, so callers can loop without a
		// null check; items added to that list are not stored here, so setNoticeGoodsList is
		// needed to attach goods.
		return NoticeGoodsList == null ? new ArrayList<>() : NoticeGoodsList;
	}

	public void setNoticeGoodsList(List<NoticeGoodsListBean> noticeGoodsList)
	{
		NoticeGoodsList = noticeGoodsList;
	}

	public boolean isShowAll()
	{
		// False on a new object, since Java starts boolean fields at false.
		return isShowAll;
	}

	public void setShowAll(boolean showAll)
	{
		isShowAll = showAll;
	}

	/**
	 * One goods line inside a notice; being static, it holds no reference to an enclosing notice
	 * and can be built and serialized alone.
	 */
	public static class NoticeGoodsListBean implements Serializable
	{
		private String GoodsTitle;
		private String GoodsImage;
		/**
		 * Price and quantity are stored separately; no line total is computed here.
		 */
		private double GoodsPrice;
		private int GoodsQuantity;
		private String GoodsPropery;
		/**
		 * These three ids are plain ints and stay 0 when the JSON omits them.
		 */
		private int GoodsBaseId;
		private int GoodsId;
		private int ProductBaseId;

		public String getGoodsTitle()
		{
			return GoodsTitle;
		}

		public void setGoodsTitle(String goodsTitle)
		{
			GoodsTitle = goodsTitle;
		}

		public String getGoodsImage()
		{
			return GoodsImage;
		}

		public void setGoodsImage(String goodsImage)
		{
			GoodsImage = goodsImage;
		}

		public double getGoodsPrice()
		{
			return GoodsPrice;
		}

		public void setGoodsPrice(double goodsPrice)
		{
			GoodsPrice = goodsPrice;
		}

		public int getGoodsQuantity()
		{
			return GoodsQuantity;
		}

		public void setGoodsQuantity(int goodsQuantity)
		{
			GoodsQuantity = goodsQuantity;
		}

		public String getGoodsPropery()
		{
			return GoodsPropery;
		}

		public void setGoodsPropery(String goodsPropery)
		{
			GoodsPropery = goodsPropery;
		}

		public int getGoodsBaseId()
		{
			return GoodsBaseId;
		}

		public void setGoodsBaseId(int goodsBaseId)
		{
			GoodsBaseId = goodsBaseId;
		}

		public int getGoodsId()
		{
			return GoodsId;
		}

		public void setGoodsId(int goodsId)
		{
			GoodsId = goodsId;
		}

		public int getProductBaseId()
		{
			return ProductBaseId;
		}

		public void setProductBaseId(int productBaseId)
		{
			ProductBaseId = productBaseId;
		}
	}
}
