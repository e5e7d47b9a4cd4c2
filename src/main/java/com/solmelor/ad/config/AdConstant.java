/*
 * Holds process-wide ad settings as mutable static fields next to fixed codes: the ad type
 * strings, the error codes passed to init and load listeners, the default half-screen dialog size,
 * and localized prompt texts for network failure and background download.
 */
package com.solmelor.ad.config;

public class AdConstant {
	/** 游戏图标和点击图片 **/
	public static String serverIconUrl = "";
	public static String serverPressIconUrl = "";
	/** 全屏或半屏 **/
	public static int isFullScreen = 0;
	public static final int AD_STATE_NROMAL = 1;
	public static String AD_TYPE_TABLE_SCREEN = "table_screen";
	public static String AD_TYPE_SQUARES = "squares";
	public static String AD_TYPE_SPECIAL_POSTER = "special_poster";
	public static String AD_TYPE_CIRCLE = "half_circle";
	public static String AD_TYPE_ACTIVITY = "activity";
	public static String AD_TYPE_H5 = "inspired";
	public static String AD_ACTIVITY_TYPE = "";
	public static String h5Type;
	// 错误类型
	public static final int ERROR_CODE_INIT_NETWORK = 0;
	public static final int ERROR_CODE_INIT_PARAMETER = 1;
	public static final int ERROR_CODE_INIT_FAILE = 3;
	public static final int ERROR_CODE_OTHER_ERROR = 0;
	public static final int ERROR_CODE_SERVER_ERROR = 2;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NODATA_ERROR = 2;

	/** 对话框大小, 半屏默认长宽 **/
	public static int dialogWidth = 640;
	public static int dialogHeight = 466;

	/** h5游戏图片 **/
	public static String h5Url = "";
	public static String defaultImage = "";
	public static String imageUrl = "";

	// H5下载提示
	public static String netWorkString_zh = "网络异常，请检查网络情况";
	public static String netDowning_zh = "已在后台下载！";

	public static String netWorkString_zhtw = "網絡异常，請檢查網絡情況";
	public static String netDowning_zhtw = "已在後臺下載！";

	public static String netWorkString_th = "สภาพอินเตอร์เน็ตไม่ดี กรุณาเช็คก่อนค่ะ";
	public static String netDowning_th = "กำลังดาวน์โหลดอยู่";

	public static String netWorkString_vi = "Mạng xảy ra lỗi, bạn vui lòng thử lại";
	public static String netDowning_vi = "Đang tải";

	public static String netWorkString_in = "Koneksi lambat, harap periksa koneksi kamu";
	public static String netDowning_in = "Sudah download";

	public static String netWorkString_en = "Poor connection,please check your internet";
	public static String netDowning_en = "Downloading on backstage";

	public static String netWorkString_ar = "فشل الاتصال، افحص حالة الاتصال";
	public static String netDowning_ar = "يا عزيزي، تم التحميل";
}
