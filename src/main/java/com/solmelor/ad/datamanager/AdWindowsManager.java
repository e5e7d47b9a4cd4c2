/*
 * Keeps one shared manager that builds, shows and closes the SDK's dialogs (full-screen activity
 * page, interstitial, reward wall, right-side slide panel, sudoku wall) and starts or stops
 * FloatWindowService for the floating window. Each show method makes a fresh Dialog, stores it in
 * its field, styles the window as full-screen and optionally as a system window, then shows it
 * only when its data or URL is present. Three of the show methods also report AD_STATE_NORMAL or
 * AD_STATE_NO_DATA through AdListener. The stored fields let cancelDialog and setCancelable reach
 * the latest dialog of each kind later. Each method catches and drops its exceptions; only
 * showSlidActivityDiaLog prints the stack trace.
 */
package com.solmelor.ad.datamanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmelor.ad.Abstractlistener.AdListener;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.network.ResponseListener;
import com.solmelor.ad.network.ResponseResult;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.service.FloatWindowService;
import com.solmelor.ad.widget.GoldWebView;
import com.solmelor.ad.widget.MyWindowManager;
import com.solmelor.ad.widget.SodukuView;
import com.solmelor.ad.widget.TableScreenView;
import com.solmelor.ad.widget.WbViewSlidLinlayout;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.LanveriaAdDialog;

import java.util.ArrayList;
import java.util.List;

public class AdWindowsManager
{
    
    /**
     * Sent to AdListener.adShowDialog when the interstitial entity is null, the h5 URL is empty,
     * or the wall list is empty.
     */
    public static int AD_STATE_NO_DATA = 0; // no ad data
    
    /**
     * Sent both when a dialog is newly shown and when the check finds it already showing.
     */
    public static int AD_STATE_NORMAL = 1; // normal state
    
    /**
     * Callback held for other code: setmGoldListener stores it and getmGoldListener hands it out,
     * but no method in this class calls it.
     */
    public static interface GetGoldListener
    {
        public void getGoldState(int state, String message);
    }
    
    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * the same dialog fields.
     */
    private static AdWindowsManager uniqueInstance = null;
    
    /** 活动全屏对话框 **/
    public LanveriaAdDialog dialog;
    /**
     * Latest interstitial dialog; each showInterstitialAdDialog call replaces the reference with a
     * new Dialog.
     */
    Dialog interstitialDlg;
    /**
     * Last value given to setCancelable; each show method except showActivityFullScreenDialog's
     * own dialog path resets it to true.
     */
    private boolean isCancle = true;
    GetGoldListener mGoldListener;
    public Dialog rewardDia; // 积分墙
    Dialog slideDia;
    /** 数独对话框 **/
    Dialog sudokuDlg;
    
    /** 私有构造方法 **/
    private AdWindowsManager()
    {
    }
    
    /**
     * Check-then-create with no locking; later calls return the stored instance.
     */
    public static AdWindowsManager getInstance()
    {
        if (uniqueInstance == null)
        {
            uniqueInstance = new AdWindowsManager();
        }
        return uniqueInstance;
    }
    
    /**
     * 销毁所有dialog
     */
    public void cancelDialog()
    {
        // Interstitial is dismissed while the others are cancelled; fields stay set afterwards, so
        // a second call acts on the same dialog objects again.
        if (interstitialDlg != null)
        {
            interstitialDlg.dismiss();
        }
        if (sudokuDlg != null)
        {
            sudokuDlg.cancel();
        }
        if (rewardDia != null)
        {
            rewardDia.cancel();
        }
        if (slideDia != null)
        {
            slideDia.cancel();
        }
        if (dialog != null)
        {
            dialog.cancel();
        }
    }
    
    public GetGoldListener getmGoldListener()
    {
        return mGoldListener;
    }
    
    public boolean isCancle()
    {
        return isCancle;
    }
    
    // 关闭广告后台
    public void removeRecommendBar(Context context)
    {
        // Sends FloatWindowService a command with type 3 instead of stopping it, unlike
        // stopAdService, then closes every dialog and removes the small window.
        try
        {
            // 设置默认关闭,每次启动的时候，需要手动打开
            MyWindowManager.isShow = false;
            final Intent intent = new Intent(context, FloatWindowService.class);
            intent.putExtra("type", 3);
            context.startService(intent);
            // 销毁所有的dialog
            cancelDialog();
            // 移除浮窗
            MyWindowManager.removeSmallWindow(context);
        }
        catch (final Exception e)
        {
        }
    }
    
    public void setCancelable(boolean flag)
    {
        // Recorded even when no dialog exists yet; only the interstitial, sudoku and reward
        // dialogs receive the flag, while the activity and slide dialogs keep their own setting.
        isCancle = flag;
        if (interstitialDlg != null)
        {
            interstitialDlg.setCancelable(flag);
        }
        if (sudokuDlg != null)
        {
            sudokuDlg.setCancelable(flag);
        }
        if (rewardDia != null)
        {
            rewardDia.setCancelable(flag);
        }
    }
    
    public void setmGoldListener(GetGoldListener mGoldListener)
    {
        this.mGoldListener = mGoldListener;
    }
    
    /**
     * 弹出活动全屏窗口
     * 
     * @param flag
     *            是否显示为系统窗口，true为系统窗口，false为ActivityDialog
     */
    public void showActivityFullScreenDialog(Context context, boolean flag, String url)
    {
        // Each call replaces the stored activity dialog; setCancelable(true) below changes
        // isCancle and the other dialogs but not this one.
        try
        {
            dialog = new LanveriaAdDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            setCancelable(true);
            final Window window = dialog.getWindow();
            // A null url leaves the dialog's own URL untouched.
            if (url != null)
            {
                dialog.set_url(url);
            }
            // The view is taken now but attached only after show(), as content filling the whole
            // window.
            final View builder = dialog.getView();
            
            // Window features must be requested before content is set, which happens only after
            // show() further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // True makes the dialog a system-level window: TYPE_PHONE below API 19, TYPE_TOAST
            // from API 19 on; the same branch is repeated in every show method.
            if (flag)
            {// 是否显示为系统窗口
                if (Build.VERSION.SDK_INT < 19)
                {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else
                {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            if (dialog != null && dialog.isShowing())
            {
            }
            else
            {
                // Display depends on StaticParameter.related_url, not on the url argument; an
                // empty or null related_url means nothing is shown and the caller is not told.
                if (StaticParameter.related_url != null && !StaticParameter.related_url.equals(""))
                {
                    dialog.show();
                    window.setContentView(builder, new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
                }
            }
        }
        catch (final Exception e)
        {
        }
    }
    
    /**
     * 弹出插屏广告窗口
     * 
     * @param flag
     *            是否显示为系统窗口，true为系统窗口，false为ActivityDialog
     */
    public void showInterstitialAdDialog(Context context, boolean flag, AdListener listener)
    {
        try
        {
            // Flow: create the dialog, read the current interstitial entity, build its view, style
            // the window, then show only if an entity exists.
            interstitialDlg = new Dialog(context, android.R.style.Theme);
            interstitialDlg.setCanceledOnTouchOutside(true); // 设置点击屏幕外Dialog消失
            setCancelable(true);// 设置对话框可取消
            // Null here leads to the AD_STATE_NO_DATA callback instead of showing.
            final AdEntity d = AdDataManagement.getInstance().getInterstitialEntity();
            Window window = interstitialDlg.getWindow();
            View view = new TableScreenView(context).getTableScreenView(d, listener, interstitialDlg, context);
            
            window.setGravity(Gravity.CENTER);
            interstitialDlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));// 设置半透明灰色背景
            if (flag)
            {// 是否弹出为系统对话框
                if (Build.VERSION.SDK_INT < 19)
                {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else
                {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            
            if (interstitialDlg != null && interstitialDlg.isShowing())
            { // 如果窗口已经弹出时
                if (listener != null)
                {
                    listener.adShowDialog(AD_STATE_NORMAL);
                }
                
            }
            else
            {
                // Example: with an entity, the order is show, AD_STATE_NORMAL callback, exposure
                // report, attach content, refetch; with none, only the AD_STATE_NO_DATA callback
                // runs.
                if (d != null)
                {// 判断是否有广告数据
                    
                    interstitialDlg.show();
                    if (listener != null)
                    {
                        // 返回广告状态值
                        listener.adShowDialog(AD_STATE_NORMAL);
                    }
                    // 记录数据上报
                    final List<AdEntity> list = new ArrayList<AdEntity>();
                    list.clear();
                    list.add(d);
                    final String data = RequestConfig.getReportData(list);
                    // Both response callbacks are empty, so the report's outcome never affects the
                    // dialog or the listener.
                    AdDataManagement.getInstance().reportAdEvent("exposure", data, context,
                            new ResponseListener<ResponseResult>()
                            {
                        
                                @Override
                                public void onError(ResponseResult responseResult)
                                {
                                }
                        
                                @Override
                                public void onSuccess(ResponseResult responseResult)
                                {
                                }
                            });
                    // Content is attached after show() and after the report request is issued.
                    window.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    // 获取插屏广告数据
                    AdDataManagement.getInstance().getAdData("2", context);
                }
                else
                {
                    if (listener != null)
                    {
                        listener.adShowDialog(AD_STATE_NO_DATA);
                    }
                }
            }
        }
        catch (final Exception e)
        {
        }
    }
    
    /**
     * 开启浮窗
     */
    public void showRecommendBar(Context context)
    {
        // Only sets flags and starts the service with type 1; the floating window itself is added
        // elsewhere.
        try
        {
            // 设置默认机制开启
            MyWindowManager.isShow = true;
            // 设置关闭延时默认时间
            MyWindowManager.lastTouchFloatViewTime = System.currentTimeMillis();
            final Intent intent = new Intent(context, FloatWindowService.class);
            intent.putExtra("type", 1);
            context.startService(intent);
        }
        catch (final Exception e)
        {
        }
    }
    
    /**
     * 积分墙广告
     * 
     * @param flag
     *            :true为系统窗口，false为ActivityDialog
     */
    public void showRewardDialog(Context context, boolean flag, AdListener listener)
    {
        try
        {
            // Content comes from a GoldWebView given the H5 data from AdDataManagement and this
            // dialog.
            rewardDia = new Dialog(context, android.R.style.Theme);
            rewardDia.setCanceledOnTouchOutside(true); // 设置点击屏幕外Dialog消失
            setCancelable(true);// 设置对话框可取消
            Window window = rewardDia.getWindow();
            final GoldWebView adHtml = new GoldWebView(context);
            final String data = AdDataManagement.getInstance().getH5Data();
            final View builder = adHtml.getView();
            // Data is set on the view before the URL check, so it is loaded even when the dialog
            // ends up not shown.
            adHtml.setData(data, rewardDia);
            
            window.setGravity(Gravity.CENTER);
            rewardDia.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));// 设置半透明灰色背景
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (flag)
            {
                if (Build.VERSION.SDK_INT < 19)
                {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else
                {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            if (rewardDia != null && rewardDia.isShowing())
            {
                if (listener != null)
                {
                    listener.adShowDialog(AD_STATE_NORMAL);
                }
            }
            else
            {
                // Visibility depends only on AdConstant.h5Url being non-empty, not on the
                // getH5Data result.
                if (AdConstant.h5Url != null && !AdConstant.h5Url.equals(""))
                {
                    rewardDia.show();
                    if (listener != null)
                    {
                        listener.adShowDialog(AD_STATE_NORMAL);
                    }
                    
                    final FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    // Attached after show(), centered and filling the window.
                    window.setContentView(builder, params);
                }
                else
                {
                    if (listener != null)
                    {
                        listener.adShowDialog(AD_STATE_NO_DATA);
                    }
                }
                
            }
        }
        catch (final Exception e)
        {
        }
    }
    
    /**
     * 右侧弹出广告内容界面
     *
     */
    public int showSlidActivityDiaLog(Context context, boolean flag)
    {
        // Return value: 1 when the dialog is shown or found showing, 0 when related_url is empty
        // or an exception occurs.
        int isFlag = 0;
        try
        {
            // Uses Theme_Dialog, a transparent background and right/center-vertical gravity
            // instead of the full-screen translucent setup of the other dialogs, so it appears as
            // a panel on the right.
            slideDia = new Dialog(context, android.R.style.Theme_Dialog);
            slideDia.setCanceledOnTouchOutside(true);
            setCancelable(true);// 设置对话框可取消
            Window window = slideDia.getWindow();
            final LanveriaAPI api = LanveriaAPI.getInstance(context);
            // Pieces are joined with no separators; for example parts "a/", "b/", "c" and "?x"
            // give "a/b/c?x". getLanveriaData is called twice.
            final String url =
                    StaticParameter.related_url + api.getLanveriaData(context).getAPIUrl()
                    + api.getLanveriaData(context).getSerializeUrl() + StaticParameter.related_act;
            // The view receives the URL before related_url is checked below.
            final View builder = new WbViewSlidLinlayout(context).getView(url, slideDia);
            slideDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            if (flag)
            {
                if (Build.VERSION.SDK_INT < 19)
                {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else
                {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            
            if (slideDia != null && slideDia.isShowing())
            {
                isFlag = 1;
            }
            else
            {
                // Same related_url test as the activity dialog; if it fails the method returns 0
                // with no dialog shown.
                if (StaticParameter.related_url != null && !StaticParameter.related_url.equals(""))
                {
                    slideDia.show();
                    isFlag = 1;
                    // WRAP_CONTENT lets the panel keep its own size instead of filling the screen.
                    window.setContentView(builder, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return isFlag;
    }
    
    /**
     * 弹出打开数独wall的dialog
     * 
     * @param flag
     *            是否显示为系统窗口，true为系统窗口，false为ActivityDialog
     */
    public void showSudokuDialog(Context context, boolean flag, AdListener listener)
    {
        try
        {
            // Flow mirrors the interstitial: create, style, read the wall list, build the grid
            // view, show only for a non-empty list, report, attach content, refetch.
            sudokuDlg = new Dialog(context, android.R.style.Theme);
            sudokuDlg.setCanceledOnTouchOutside(true);
            setCancelable(true);// 设置对话框可取消
            Window window = sudokuDlg.getWindow();
            
            window.setGravity(Gravity.CENTER);
            // Same effect as requestWindowFeature in the other methods, called on the window
            // directly.
            window.requestFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));// 设置半透明灰色背景
            // Read here for the view and the size check, and read again from AdDataManagement for
            // the exposure report.
            final List<AdEntity> list = AdDataManagement.getInstance().getWallList();
            // 数独view
            View builder = new SodukuView(context).getSudokuView(list, listener, sudokuDlg, context);
            if (flag)
            {
                if (Build.VERSION.SDK_INT < 19)
                {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                }
                else
                {
                    window.setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            if (sudokuDlg != null && sudokuDlg.isShowing())
            { // 已经打开
                if (listener != null)
                {
                    // 返回已经弹窗
                    listener.adShowDialog(AD_STATE_NORMAL);
                }
            }
            else
            {
                // 当数据大于0时为正常值
                if (list.size() > 0)
                {
                    sudokuDlg.show();
                    if (listener != null)
                    {
                        listener.adShowDialog(AD_STATE_NORMAL);
                    }
                    // 记录数据上报
                    final String data = RequestConfig.getReportData(AdDataManagement.getInstance().getWallList());
                    AdDataManagement.getInstance().reportAdEvent("exposure", data, context,
                            new ResponseListener<ResponseResult>()
                            {
                        
                                @Override
                                public void onError(ResponseResult responseResult)
                                {
                                }
                        
                                @Override
                                public void onSuccess(ResponseResult responseResult)
                                {
                                }
                            });
                    window.setContentView(builder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    // Refetch uses type "1" after the wall is shown.
                    AdDataManagement.getInstance().getAdData("1", context);
                }
                else
                {
                    if (listener != null)
                    {
                        // 返回广告为空
                        listener.adShowDialog(AD_STATE_NO_DATA);
                    }
                }
            }
        }
        catch (final Exception e)
        {
        }
    }
    
    /**
     * 关闭全部窗口
     */
    public void stopAdService(Context context)
    {
        try
        {
            // Stops FloatWindowService outright, unlike removeRecommendBar which sends it a
            // command, then closes dialogs and removes the small window.
            MyWindowManager.isShow = false;
            context.stopService(new Intent(context, FloatWindowService.class));
            cancelDialog();
            MyWindowManager.removeSmallWindow(context);
        }
        catch (final Exception e)
        {
        }
    }
}
