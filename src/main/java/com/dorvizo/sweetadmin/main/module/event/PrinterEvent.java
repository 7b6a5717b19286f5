/*
 * Wraps one boolean set at construction, changeable later through setPrint and read back through
 * isPrint.
 */
package com.dorvizo.sweetadmin.main.module.event;

import java.io.Serializable;

// 打印事件
public class PrinterEvent implements Serializable
{
	private boolean isPrint;

	public PrinterEvent(boolean isPrint)
	{
		this.isPrint = isPrint;
	}

	public boolean isPrint()
	{
		return isPrint;
	}

	public void setPrint(boolean print)
	{
		isPrint = print;
	}
}
