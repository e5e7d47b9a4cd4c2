/*
 * Holds the integer codes that report SDK results, together with a small mutable result object
 * built through obtain(). Each group of codes is a nested class that implements
 * BaseCallbackStatus, so the shared negative codes -1 to -5 can be reached from every group. Each
 * group starts at its own START value: 0, 10000, 20000, 30000, 40000, 50000, 60000 and 70000, and
 * every code in a group stays below the next group's start. The result object carries a main and a
 * sub status, a message and an extras map.
 */
package com.lanveria.godsdk.callback;

import java.util.Map;

public class CallbackStatus {
	/**
	 * 回调方法遵循以下定义
	 * 未知:-1 
	 * 异常：-2 
	 * 未登录：-3
	 * SDK还未初始化：-4
	 * 特殊情况返回：-5
	 */
	public interface BaseCallbackStatus {
		/**
		 * Interface fields are implicitly public static final, so for example IAPStatus.EXCEPTION
		 * is -2; being negative, these never clash with group codes, which are all 0 or higher.
		 */
		int UNKNOWN = -1;
		int EXCEPTION = -2;
		int NOT_LOGININED = -3;
		int SDK_NOT_INIT = -4;
		
		int NO_MORE_REQUEST_CODE = -5;
	}

	/************************************************ SDK状态 ************************************************/
	public final class SDKStatus implements BaseCallbackStatus{
		/**
		 * The start value equals INIT_SUCCESS, so both names compare equal to 0.
		 */
		public static final int SDK_STATUS_START = 0;

		/********************************** 退出状态 **********************************/
		public static final int QUIT_SUCCESS = 200;
		/**
		 * Quit codes sit at 200 and 300, after the init codes 100 and 101 in value though declared
		 * before them.
		 */
		public static final int QUIT_CANCEL = 300;

		/********************************** 初始化状态 **********************************/
		public static final int INIT_SUCCESS = 0;
		/**
		 * Init success is 0, and init failures count from 100.
		 */
		public static final int INIT_FAILED = 100;
		/** GodSDK版本号不对 */
		public static final int GODSDK_VERSION_NOT_RIGHT = 101;
	}

	/************************************************ 玩家账号状态 ************************************************/
	public final class AccountStatus implements BaseCallbackStatus{

		/**
		 * Equals LOGIN_SUCCESS; the subgroups run by hundreds: login 100xx/101xx, logout
		 * 102xx/103xx, switch 104xx/105xx, native 10600 and up. The logout and switch entries are
		 * not declared in value order.
		 */
		public static final int ACCOUNT_STATUS_START = 10000;
		/********************************** 登录状态 **********************************/
		/** 登录成功 */
		public static final int LOGIN_SUCCESS = 10000;
		/** 已经登录,正在其它的登录过程中 */
		public static final int ALREADY_LOGINED = 10001;
		/** 登录失败 */
		public static final int LOGIN_FAILED = 10100;
		/** 取消登录 */
		public static final int LOGIN_CANCELED = 10101;
		/** 登录超时 */
		public static final int LOGIN_TIMEOUT = 10102;

		/********************************** 注销状态 **********************************/
		/** 注销失败 */
		public static final int LOGOUT_FAILED = 10300;
		/** 注销成功 */
		public static final int LOGOUT_SUCCESS = 10200;
		/** 不支持注销功能 */
		public static final int LOGOUT_NOT_SUPPORT = 10301;

		/********************************** 切换账号状态 **********************************/
		/** 切换账号成功 */
		public static final int SWITCH_ACCOUNT_SUCCESS = 10400;
		/** 切换账号被取消 */
		public static final int SWITCH_ACCOUNT_CANCELED = 10501;
		/** 切换账号失败 */
		public static final int SWITCH_ACCOUNT_FAILED = 10500;
		/** 切换账号超时 */
		public static final int SWITCH_ACCOUNT_TIMEOUT = 10502;
		/** 不支持切换账号功能 */
		public static final int SWITCH_ACCOUNT_NOT_SUPPORT = 10503;
		
		/**************************************** 官网sdk原生状态回调 ****************************************************/
		public static final int SDK_LOGOUT = 10600;
		/**
		 * The native SDK codes go up by 100, from 10600 to 11100, one code per event.
		 */
		public static final int SDK_LOGOUT_SUCCESS = 10700;
		public static final int SDK_LOGOUT_FAILED = 10800;
		public static final int SDK_SWITCH_ACCOUNT = 10900;
		public static final int SDK_SWITCH_ACCOUNT_SUCCESS = 11000;
		public static final int SDK_SWITCH_ACCOUNT_FAILED = 11100;
	}

	/************************************************ 调用IAP接口状态 ************************************************/
	public final class IAPStatus implements BaseCallbackStatus{

		/**
		 * Equals PAY_SUCCESS; PAY_SUBMIT at 20001 sits just above success, apart from the
		 * failures, which start at 20100.
		 */
		public static final int IAP_STATUS_START = 20000;
		
		/********************************** 充值状态 **********************************/
		public static final int PAY_SUBMIT = 20001;
		/** 付费成功 */
		public static final int PAY_SUCCESS = 20000;
		/** 付费失败 */
		public static final int PAY_FAILED = 20100;
		/** 取消付费 */
		public static final int PAY_CANCELED = 20101;
		/** 付费超时 */
		public static final int PAY_TIMEOUT = 20102;
		/** 付费参数非法 */
		public static final int PAY_ILLEGAL_PARAMS = 20103;
	}

	/************************************************ 调用推送SDK接口状态 ************************************************/
	public final class PushStatus implements BaseCallbackStatus{
		
		/**
		 * Each push operation has success at its base, failure at base+100 and not-supported at
		 * base+101, with the four bases at 40000, 40200, 40400 and 40600.
		 */
		public static final int PUSH_STATUS_START = 40000;

		/********************************** 推送Alias接口状态 **********************************/
		/** 添加Alias接口调用成功 */
		public static final int ADD_ALIAS_SUCCESS = 40000;
		/** 添加Alias接口调用失败 */
		public static final int ADD_ALIAS_FAILED = 40100;
		/** SDK不支持添加Alias接口调用 */
		public static final int ADD_ALIAS_NOT_SUPPORT = 40101;
		
		/********************************** 移除Alias接口状态 **********************************/
		/** 移除Alias接口调用成功 */
		public static final int REMOVE_ALIAS_SUCCESS = 40200;
		/** 移除Alias接口调用失败 */
		public static final int REMOVE_ALIAS_FAILED = 40300;
		/** SDK不支持移除Alias接口调用 */
		public static final int REMOVE_ALIAS_NOT_SUPPORT = 40301;

		/********************************** 推送Tags接口状态 **********************************/
		/** 推送Tags接口调用成功 */
		public static final int SET_TAGS_SUCCESS = 40400;
		/** 推送Tags接口调用失败 */
		public static final int SET_TAGS_FAILED = 40500;
		/** SDK不支持推送Tags接口调用 */
		public static final int SET_TAGS_NOT_SUPPORT = 40501;

		/********************************** 移除Tags接口状态 **********************************/
		/** 移除Tags接口调用成功 */
		public static final int REMOVE_TAGS_SUCCESS = 40600;
		/** 移除Tags接口调用失败 */
		public static final int REMOVE_TAGS_FAILED = 40700;
		/** SDK不支持移除Tags接口调用 */
		public static final int REMOVE_TAGS_NOT_SUPPORT = 40701;
	}

	/************************************************ 分享SDK功能状态 ************************************************/
	public final class ShareStatus implements BaseCallbackStatus{
		
		/**
		 * Success is at the start value, and cancel, fail and unknown each follow it 100 apart,
		 * ending at 70300.
		 */
		public static final int SHARE_STATUS_START = 70000;

		/********************************** 分享接口调用状态 **********************************/
		/** 分享成功 */
		public static final int RESULT_CODE_success = 70000;
		/** 分享取消 */
		public static final int RESULT_CODE_cancel = 70100;
		/** 分享失败 */
		public static final int RESULT_CODE_fail = 70200;
		/** 未知错误 */
		public static final int RESULT_CODE_UnknownError = 70300;
	}

	/************************************************ 调用点入墙SDK功能状态 ************************************************/
	public  final class AdsStatus implements BaseCallbackStatus{

		/**
		 * The ten ads codes go up by 100 from 50000 to 50900.
		 */
		public static final int ADS_STATUS_START = 50000;
		
		/********************************** 点入墙调用状态 **********************************/
		/** 已接收到推荐方案广告 */
		public static final int RESULT_CODE_AdsReceived = 50000 ;
		/** 推荐方案广告已展示 */
		public static final int RESULT_CODE_AdsShown = 50100 ;
		/** 推荐方案广告已关闭 */
		public static final int RESULT_CODE_AdsDismissed = 50200 ;
		/** 积分兑换成功 */
		public static final int RESULT_CODE_PointsSpendSucceed = 50300 ;
		/** 积分兑换失败 */
		public static final int RESULT_CODE_PointsSpendFailed = 50400 ;
		/** 积分墙积分发生变化 */
		public static final int RESULT_CODE_OfferWallOnPointsChanged = 50500 ;
		/** 网络异常 */
		public static final int RESULT_CODE_NetworkError = 50600 ;
		/** 未知错误，检查参数 */
		public static final int RESULT_CODE_UnknownError = 50700 ;
		/** 调用失败！ */
		public static final int RESULT_CODE_Failed = 50800 ;
		/** Exit 接口退出确认框被关闭，继续游戏 */
		public static final int RESULT_CODE_EXIT = 50900 ;
	}
	
	/************************************************ 调用活动排行榜功能状态 ************************************************/
	public final class ActivityCenterStatus implements BaseCallbackStatus{

		/**
		 * Every code below is derived from this value, so changing it moves all six; for example
		 * RESULT_CODE_fail is 60000 + 400 = 60400.
		 */
		public static final int ACTIVITY_CENTER_STATUS_START = 60000;
		
		/********************************** 活动排行榜调用状态 **********************************/
		/** 活动排行榜信息(json串形式返回) */
		public static final int RESULT_CODE_getNum = ACTIVITY_CENTER_STATUS_START + 0 ;
		/** 显示活动排行榜 */
		public static final int RESULT_CODE_display = ACTIVITY_CENTER_STATUS_START + 100 ;
		/** 切换服务器 */
		public static final int RESULT_CODE_switch_server = ACTIVITY_CENTER_STATUS_START + 200 ;
		/** 强制推送 */
		public static final int RESULT_CODE_force_push = ACTIVITY_CENTER_STATUS_START + 300 ;
		/** call方式调用失败 */
		public static final int RESULT_CODE_fail = ACTIVITY_CENTER_STATUS_START + 400 ;
		/** 未知错误 */
		public static final int RESULT_CODE_UnknownError = ACTIVITY_CENTER_STATUS_START + 500 ;
	}
	
	/************************************************ 特殊方法 ************************************************/
	public final class SpecialMethodStatus implements BaseCallbackStatus{
		/**
		 * Equals CALL_SUCCESS; the single failure code is 100 above it.
		 */
		public static final int SPECIAL_METHOD_STATUS_START = 30000;

		public static final int CALL_SUCCESS = 30000;
		public static final int CALL_FAILED = 30100;
	}

	/**
	 * Both statuses start at -1, which is BaseCallbackStatus.UNKNOWN, until a setter runs.
	 */
	private int mainStatus = -1;
	private int subStatus = -1;
	/**
	 * Starts as ""; setMsg may store null, and toString handles that.
	 */
	private String msg = "";

	/**
	 * Null until setExtras runs; the setter stores the caller's map itself, so later changes to
	 * that map show through getExtras.
	 */
	@SuppressWarnings("unchecked")
	private Map extras;

	/**
	 * The private constructor leaves obtain() as the only way to create one outside this class.
	 */
	private CallbackStatus() {};

	/**
	 * Each call returns a new instance with the defaults above.
	 */
	public static CallbackStatus obtain() {
		CallbackStatus cs = new CallbackStatus();
		return cs;
	}

	public int getMainStatus() {
		return mainStatus;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMainStatus(int mainStatus) {
		this.mainStatus = mainStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	@SuppressWarnings("unchecked")
	public void setExtras(Map extras) {
		this.extras = extras;
	}
	@SuppressWarnings("unchecked")
	public Map getExtras() {
		return extras;
	}

	/**
	 * The output has both statuses, and msg only when it is not null; extras are never shown. For
	 * example, main 20000, sub -1 and msg "" give "CallbackStatus [mainStatus=20000, subStatus=-1,
	 * msg=]".
	 */
	@Override
	public String toString() {
		return "CallbackStatus [mainStatus=" + mainStatus + ", subStatus="
				+ subStatus + ", " + (msg != null ? "msg=" + msg : "") + "]";
	}

}
