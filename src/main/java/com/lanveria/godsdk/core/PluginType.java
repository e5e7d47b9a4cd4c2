/*
 * Bit-mask values for plugin categories; a type holding several bits, e.g. 0x41, belongs to both
 * ACCOUNT and SHARE.
 */
package com.lanveria.godsdk.core;

public enum PluginType {

	SDK(0x0000),
	ACCOUNT(0x0001), // 帐号类插件位掩码
	IAP(0x0002), // 支付类插件位掩码
	PUSH(0x0004), // 推送类插件位掩码
	ANALYTICS(0x0008), // 数据统计类插件位掩码
	ADVERTISEMENT(0x0010), // 广告类插件位掩码
	ACTIVITYCENTER(0x0020), // 活动中心类插件位掩码
	SHARE(0x0040);// 分享插件位掩码

	private int mType;

	private PluginType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public String getTypeString() {
		return toString();
	}
}
