/*
 * Holds a description of an app release as a plain Serializable value: numeric version and
 * app-type ids, a version string, description text, a download address and a type name, each
 * behind a getter and setter without checks.
 */
package com.dorvizo.sweetadmin.main.module.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable
{
	private int VersionId;
	private int AppType;
	private String Description;
	/**
	 * Version is text, so comparing two values as strings puts "1.10" before "1.9"; split it into
	 * numbers before ordering.
	 */
	private String Version;
	private String AppUrl;
	private String AppTypeName;

	public int getVersionId()
	{
		return VersionId;
	}

	public void setVersionId(int versionId)
	{
		VersionId = versionId;
	}

	public int getAppType()
	{
		return AppType;
	}

	public void setAppType(int appType)
	{
		AppType = appType;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public String getVersion()
	{
		return Version;
	}

	public void setVersion(String version)
	{
		Version = version;
	}

	public String getAppUrl()
	{
		return AppUrl;
	}

	public void setAppUrl(String appUrl)
	{
		AppUrl = appUrl;
	}

	public String getAppTypeName()
	{
		return AppTypeName;
	}

	public void setAppTypeName(String appTypeName)
	{
		AppTypeName = appTypeName;
	}
}
