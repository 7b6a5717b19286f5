/*
 * Wraps one boolean fixed by the constructor; the class offers no getter to read it.
 */
package com.dorvizo.sweetadmin.main.module.event;

import java.io.Serializable;

//获取消息音频
public class GetNoticeSound implements Serializable
{

	private boolean isSound;

	public GetNoticeSound(boolean isSound)
	{
		this.isSound = isSound;
	}
}
