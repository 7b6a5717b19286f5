package com.dorvizo.sweetadmin.main.module.event;

import java.io.Serializable;

// 返回按钮显示事件
public class BackBarEvent implements Serializable
{
	private boolean isShow;

	public BackBarEvent(boolean isShow)
	{
		this.isShow = isShow;
	}

	public boolean isShow()
	{
		return isShow;
	}
}
