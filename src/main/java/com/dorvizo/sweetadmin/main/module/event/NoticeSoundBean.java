/*
 * Holds three string values of a notice, each behind a getter and setter without checks.
 */
package com.dorvizo.sweetadmin.main.module.event;

import java.io.Serializable;

public class NoticeSoundBean implements Serializable
{
	private String NoticeSound;
	private String NoticeContent;
	/**
	 * NotPrintOrder is a String, not a boolean or number, so callers must interpret its text
	 * themselves.
	 */
	private String NotPrintOrder;

	public String getNoticeSound()
	{
		return NoticeSound;
	}

	public void setNoticeSound(String noticeSound)
	{
		NoticeSound = noticeSound;
	}

	public String getNoticeContent()
	{
		return NoticeContent;
	}

	public void setNoticeContent(String noticeContent)
	{
		NoticeContent = noticeContent;
	}

	public String getNotPrintOrder()
	{
		return NotPrintOrder;
	}

	public void setNotPrintOrder(String notPrintOrder)
	{
		NotPrintOrder = notPrintOrder;
	}
}
