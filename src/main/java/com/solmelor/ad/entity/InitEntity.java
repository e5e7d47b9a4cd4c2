/*
 * Plain holder for the values returned by the init server call: ad status and wanted ad types, app
 * id, image cache time, package name, report domain and mode, server name, path and time, and
 * float button and icon settings. Filled through setters and read through getters with no checks.
 * Only depthState and floatState have explicit starting values; the rest start as null or 0.
 */
package com.solmelor.ad.entity;

/**
 * this class store the parameters that init server return
 */
public class InitEntity
{
    /**
     * Explicit 0, same as the Java default for an int.
     */
    private int depthState = 0; // depth link status
    /**
     * Starts as an empty string, so getFloatState returns "" rather than null until set;
     * setFloatState can still store null.
     */
    String floatState = ""; // float button status
    String iconNormalUrl; // this is the icon image url
    String iconPressUrl;
    /**
     * The fields from here on have no access modifier, so classes in com.solmelor.ad.entity can
     * write them without the setters.
     */
    int ad_status; // 广告状态
    /**
     * Kept as the same array reference given to setAd_types.
     */
    String[] ad_types; // 需要的广告类型
    /**
     * Long, so ids beyond the int range are kept whole.
     */
    long app_id; // this is the game id
    long image_cache_time; // image cache time
    String package_name; // 包名
    String report_domain; // 数据上报域名
    String report_mode; // 数据上报方式
    String server_name; // server name
    String server_path; // the server path
    long servertime;
    /**
     * Separate from ad_status; both are plain ints with no range check and read 0 until set.
     */
    int status;
    
    public int getAd_status()
    {
        return ad_status;
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getAd_types()
    {
        return ad_types;
    }
    
    public long getApp_id()
    {
        return app_id;
    }
    
    public int getDepthState()
    {
        return depthState;
    }
    
    /**
     * Returns "" until a value is set.
     */
    public String getFloatState()
    {
        return floatState;
    }
    
    public String getIconNormalUrl()
    {
        return iconNormalUrl;
    }
    
    public String getIconPressUrl()
    {
        return iconPressUrl;
    }
    
    public long getImage_cache_time()
    {
        return image_cache_time;
    }
    
    public String getPackage_name()
    {
        return package_name;
    }
    
    public String getReport_domain()
    {
        return report_domain;
    }
    
    public String getReport_mode()
    {
        return report_mode;
    }
    
    public String getServer_name()
    {
        return server_name;
    }
    
    public String getServer_path()
    {
        return server_path;
    }
    
    public long getServertime()
    {
        return servertime;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setAd_status(int ad_status)
    {
        this.ad_status = ad_status;
    }
    
    public void setAd_types(String[] ad_types)
    {
        this.ad_types = ad_types;
    }
    
    public void setApp_id(long app_id)
    {
        this.app_id = app_id;
    }
    
    public void setDepthState(int depthState)
    {
        this.depthState = depthState;
    }
    
    public void setFloatState(String floatState)
    {
        this.floatState = floatState;
    }
    
    public void setIconNormalUrl(String iconNormalUrl)
    {
        this.iconNormalUrl = iconNormalUrl;
    }
    
    public void setIconPressUrl(String iconPressUrl)
    {
        this.iconPressUrl = iconPressUrl;
    }
    
    public void setImage_cache_time(long image_cache_time)
    {
        this.image_cache_time = image_cache_time;
    }
    
    public void setPackage_name(String package_name)
    {
        this.package_name = package_name;
    }
    
    public void setReport_domain(String report_domain)
    {
        this.report_domain = report_domain;
    }
    
    public void setReport_mode(String report_mode)
    {
        this.report_mode = report_mode;
    }
    
    public void setServer_name(String server_name)
    {
        this.server_name = server_name;
    }
    
    public void setServer_path(String server_path)
    {
        this.server_path = server_path;
    }
    
    public void setServertime(long servertime)
    {
        this.servertime = servertime;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
}
