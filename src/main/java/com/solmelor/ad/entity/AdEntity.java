/*
 * Plain data holder for one ad: campaign and group ids, placement label, text, per-density icon
 * URLs, click URL, package name, report mode and download progress values. Objects are filled
 * through setters and passed to the ad views and to RequestConfig.getReportData; the class checks
 * and converts nothing.
 */
package com.solmelor.ad.entity;

/**
 * 广告实体类
 */
public class AdEntity
{
    
    private String adcampaign_id; // 广告组id
    /**
     * Int unlike the string campaign id; it reads 0 until set.
     */
    private int adgroup_id; // 广告id
    private String adset; // 广告标签 icon 大banner 小banner 等
    private String description; // 广告简介
    /**
     * With totalSize starting at 1 and downSize at 0, dividing the two before either setter runs
     * gives 0.0 rather than NaN.
     */
    private double downSize;
    /**
     * Reads 0 until setDownState is called.
     */
    private int downState; // 下载状态
    private String hdpiImageurl; // hdpi icon
    /**
     * Stored and returned as the same array reference, so changes made through either side are
     * visible to the other.
     */
    private String[] imageSize;
    private String ldpiImageurl; // ldpi icon
    private String link_url; // 点击事件连接url
    private String mdpiImageurl; // mdpi icon
    private String name;
    private String package_name; // 包名
    private String report_mode; // 数据上报模式
    
    private String title;
    /**
     * Only field with a non-default starting value; every other field starts null or 0.
     */
    private double totalSize = 1;
    
    public String getAdcampaign_id()
    {
        return adcampaign_id;
    }
    
    public int getAdgroup_id()
    {
        return adgroup_id;
    }
    
    public String getAdset()
    {
        return adset;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public double getDownSize()
    {
        return downSize;
    }
    
    public int getDownState()
    {
        return downState;
    }
    
    public String getHdpiImageurl()
    {
        return hdpiImageurl;
    }
    
    /**
     * Hands out the stored array itself, not a copy.
     */
    public String[] getImageSize()
    {
        return imageSize;
    }
    
    public String getLdpiImageurl()
    {
        return ldpiImageurl;
    }
    
    public String getLink_url()
    {
        return link_url;
    }
    
    public String getMdpiImageurl()
    {
        return mdpiImageurl;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getPackage_name()
    {
        return package_name;
    }
    
    public String getReport_mode()
    {
        return report_mode;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public double getTotalSize()
    {
        return totalSize;
    }
    
    public void setAdcampaign_id(String adcampaign_id)
    {
        this.adcampaign_id = adcampaign_id;
    }
    
    public void setAdgroup_id(int adgroup_id)
    {
        this.adgroup_id = adgroup_id;
    }
    
    public void setAdset(String adset)
    {
        this.adset = adset;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setDownSize(double downSize)
    {
        this.downSize = downSize;
    }
    
    public void setDownState(int downState)
    {
        this.downState = downState;
    }
    
    public void setHdpiImageurl(String hdpiImageurl)
    {
        this.hdpiImageurl = hdpiImageurl;
    }
    
    public void setImageSize(String[] imageSize)
    {
        this.imageSize = imageSize;
    }
    
    public void setLdpiImageurl(String ldpiImageurl)
    {
        this.ldpiImageurl = ldpiImageurl;
    }
    
    public void setLink_url(String link_url)
    {
        this.link_url = link_url;
    }
    
    public void setMdpiImageurl(String mdpiImageurl)
    {
        this.mdpiImageurl = mdpiImageurl;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setPackage_name(String package_name)
    {
        this.package_name = package_name;
    }
    
    public void setReport_mode(String report_mode)
    {
        this.report_mode = report_mode;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setTotalSize(double totalSize)
    {
        // Any value is accepted, including 0.
        this.totalSize = totalSize;
    }
    
}
