/*
 * Connects an app's payment layer to in-app billing through the shared helper
 * `CheckOutSDK.mIabHelper`, and reports every outcome back through listeners on the main thread.
 * `pay` stores the pay listener and the order fields, then starts a purchase;
 * `mPurchaseFinishedListener` logs the result to a backup file on a worker thread and answers with
 * `onPaySuccess` or `onPayFailed`. The special methods (load product list, consume SKU, query
 * inventory) store one special-method listener and start an async inventory query. Their callbacks
 * retry on failure against one shared counter, then answer through `responseSpecialMethod`. Each
 * reply clears its listener, so only the first reply for a request reaches the caller.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;
import com.lanveria.payment.paymode.checkout.util.Inventory;
import com.lanveria.payment.paymode.checkout.util.Purchase;
import com.lanveria.payment.paymode.checkout.util.SkuDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one pay listener and one special-method listener are held at a time, and both stay until
 * their first reply has run on the main thread.
 */
public class CheckOutPaySDK implements IAPPluginProtocol{

	/**
	 * Set only when null, so a second `pay` call made before the first reply keeps the first
	 * caller's listener; it is cleared after `onPaySuccess` or `onPayFailed` runs.
	 */
	private IAPListener mPayListener;
	/**
	 * All three inventory callbacks share this counter and decrement it on every failure. Starting
	 * at 4, failures see 4, 3, 2 and 1 and retry; the fifth sees 0 and reports 30100.
	 */
	private int retryLimit = 4;
	String productId;
	/**
	 * Read again on a worker thread by `doWriteFile`, so the backup line carries the order id from
	 * the latest `pay` call.
	 */
	String orderId;
	/**
	 * Both paths are appended to the parent of the app's files directory; `doWriteFile` and
	 * `doGetOrdersFile` build the same location from them.
	 */
	public String targetDir = "/backupOrder";
	public String targetPath = "/orderlist.txt";
	
	@Override
	public String getPmode() {
		GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK getPmode.");
		// Passed as the pay mode with every pay callback, success or failure.
		return "12";
	}

	@Override
	public String isLoginRequired() {
		return null;
	}
	
	/**
	 * Set by `doConsumeSku` and read later, when the owned-purchases query completes, to pick
	 * which purchase to consume.
	 */
	String sku = null;
	/**
	 * Kept as a field because a retry in `mGotInventoryListener` repeats the query with the same
	 * list and then reads details for each entry.
	 */
	List<String> skuList = null;
	private SpecialMethodListener mSpecialMethodListener;
	
	private Activity mActivity;
	
	@Override
	public void pay(Activity act, String payParams, IAPListener payListener) {
		if (mPayListener == null) {
			mPayListener = payListener;
		}
		mActivity = act;
		GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK params: " + payParams);
		try {
			JSONObject params = new JSONObject(payParams);
			productId = params.getString("productId");
			orderId = params.getString("orderId");
			GodSDK.getInstance().getDebugger().i("productId:" + productId + ", orderId:" + orderId);
			// The order id goes in as the last argument, and the outcome arrives in
			// `mPurchaseFinishedListener`.
			CheckOutSDK.mIabHelper.launchPurchaseFlow(act, productId, CheckOutSDK.REQUEST_CODE,
					mPurchaseFinishedListener, orderId);
		} catch (JSONException e) {
			GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK params error: " + e.getMessage());
			onPayFailed(e.getMessage(), 20100);
		}
	}

	/**
	 * Expects a comma-separated "skuList" string. "a,b" becomes ["a","b"], but spaces are not
	 * trimmed, so "a, b" yields " b".
	 */
	public void doLoadProductList(Map<String, Object> params,SpecialMethodListener listener){
		
		GodSDK.getInstance().getDebugger().i("do specialMethod doLoadProductList..");
		
		if (mSpecialMethodListener == null) {
			mSpecialMethodListener = listener;
		}
		
		String skuString = (String) params.get("skuList");
		
		// With no list, the failure is sent and no query starts.
		if(skuString == null){
			GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList Fail,the params is error");
			responseSpecialMethod(30100, "do specialMethod loadProductList Fail,the params is error", null);
		}else{
			String[] skus = skuString.split(",");
			skuList = Arrays.asList(skus);
			if (CheckOutSDK.mIabHelper == null) {
				GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList Fail,the params is error");
				responseSpecialMethod(30100, "do specialMethod loadProductList Fail,IabHelper is null", null);
			}else{
				// Passes true with the SKU list, and the callback then reads `SkuDetails` for each
				// listed SKU from the returned inventory.
				CheckOutSDK.mIabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
			}
		}
		
	}
	
	/**
	 * Consumes the owned purchase of one SKU in two async steps: query owned purchases, then
	 * consume the match in `mGotOwnsAndConsumeListener`.
	 */
	public void doConsumeSku(Map<String, Object> params,SpecialMethodListener listener){
		GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku..");
		if (mSpecialMethodListener == null) {
			mSpecialMethodListener = listener;
		}
		
		// The SKU is stored in a field because the consume step runs later, in a callback.
		sku = (String) params.get("sku");
		if (sku == null) {
			GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku Fail,the params is error");
			responseSpecialMethod(30100, "do specialMethod consumeSku Fail,the params is error", null);
		}else{
			if (CheckOutSDK.mIabHelper != null) {
				CheckOutSDK.mIabHelper.queryInventoryAsync(false, null, mGotOwnsAndConsumeListener);
			}else{
				GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku Fail,IabHelper is null");
				responseSpecialMethod(30100, "do specialMethod consumeSku Fail,IabHelper is null", null);
			}
		}
	}
	
	/**
	 * Returns every owned purchase as a JSON array under "purchaseOwns" through
	 * `mGotOwnsListener`.
	 */
	public void doQueryInventory(Map<String, Object> params,SpecialMethodListener listener){
		GodSDK.getInstance().getDebugger().i("do specialMethod doQueryInventory..");
		if (mSpecialMethodListener == null) {
			mSpecialMethodListener = listener;
		}
		// With no helper this method sends no reply.
		if (CheckOutSDK.mIabHelper != null) {
			CheckOutSDK.mIabHelper.queryInventoryAsync(false, null, mGotOwnsListener);
		}
	}
	
	private IabHelper.QueryInventoryFinishedListener mGotOwnsListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
				GodSDK.getInstance().getDebugger().i("Query owns finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (CheckOutSDK.mIabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // The post-decrement compares the old value, so each failed attempt consumes one
                // unit of the shared counter even when it retries.
                if(retryLimit-- > 0){
                	CheckOutSDK.mIabHelper.queryInventoryAsync(false, null, mGotOwnsListener);
                }else{
                	GodSDK.getInstance().getDebugger().i("do specialMethod doQueryInventory for queryInventoryAsync callback Failed,Failed to query Owns.");
        			responseSpecialMethod(30100, "do specialMethod doQueryInventory callback Failed,Failed to query Owns.", null);
                }
                return;
            }

            GodSDK.getInstance().getDebugger().i("Query inventory was successful.");
            
            List<Purchase> allPurchases = inventory.getAllPurchases();
            
            JSONArray jsonArray = new JSONArray();
            
            // A `JSONException` on one entry sends a 30100 reply, but the loop continues and a
            // success is still sent. Whichever reply runs first on the main thread consumes the
            // listener, and the other finds it null.
            for (Purchase purchase : allPurchases) {
            	JSONObject jsonObj = new JSONObject();
            	try {
            		jsonObj.put("OriginalJson", purchase.getOriginalJson());
            		jsonObj.put("Signature", purchase.getSignature());
            		jsonArray.put(jsonObj);
				} catch (JSONException e) {
					GodSDK.getInstance().getDebugger().i("do specialMethod doQueryInventory callback Failed: " + e.getMessage());
					responseSpecialMethod(30100, "do specialMethod doQueryInventory callback Failed: " + e.getMessage(), null);
				}
			}
            
            // With no owned purchases this is "[]", and the call still counts as a success.
            String purchaseOwnsJson = jsonArray.toString();
            Map<String,String> extras = new HashMap<String, String>();
            extras.put("purchaseOwns", purchaseOwnsJson);
            GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList callback Success,query products return -> " + purchaseOwnsJson);
            
            // Code 30000 routes to `onCallSuccess`; the JSON array travels in the extras map.
            responseSpecialMethod(30000, "do specialMethod loadProductList callback Success,query products return -> " + purchaseOwnsJson, extras);
        }
    };
	
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            GodSDK.getInstance().getDebugger().i("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (CheckOutSDK.mIabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                if(retryLimit-- > 0){
                	// Repeats the same detail query, so `skuList` must be unchanged between
                	// attempts.
                	CheckOutSDK.mIabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                }else{
                	GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList callback Failed,Failed to query inventory.");
        			responseSpecialMethod(30100, "do specialMethod loadProductList callback Failed,Failed to query inventory.", null);
                }
                return;
            }

            GodSDK.getInstance().getDebugger().i("Query inventory was successful.");
            
            JSONArray jsonArray = new JSONArray();
            
			if (skuList != null) {
				for (String sku : skuList) {
					SkuDetails skuDetails = inventory.getSkuDetails(sku);
					// SKUs with no details are logged and left out. Requesting "a,b" when only "a"
					// is known gives a one-element array.
					if(skuDetails != null){
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("description", skuDetails.getDescription());
							jsonObj.put("price", skuDetails.getPrice());
							jsonObj.put("sku", skuDetails.getSku());
							jsonObj.put("title", skuDetails.getTitle());
							jsonObj.put("type", skuDetails.getType());
							jsonArray.put(jsonObj);
						} catch (JSONException e) {
							GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList callback Failed: " + e.getMessage());
							responseSpecialMethod(30100, "do specialMethod loadProductList callback Failed: " + e.getMessage(), null);
						}
					}else{
						GodSDK.getInstance().getDebugger().i("sku detail not found -> " + sku);
					}
				}
			}
            
            String productListJson = jsonArray.toString();
            Map<String,String> extras = new HashMap<String, String>();
            // Callers read the result under key "productList".
            extras.put("productList", productListJson);
            GodSDK.getInstance().getDebugger().i("do specialMethod loadProductList callback Success,query products return -> " + productListJson);
            
            responseSpecialMethod(30000, "do specialMethod loadProductList callback Success,query products return -> " + productListJson, extras);
            
        }
    };
    
    private IabHelper.QueryInventoryFinishedListener mGotOwnsAndConsumeListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
				GodSDK.getInstance().getDebugger().i("Query Owns finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (CheckOutSDK.mIabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                if(retryLimit-- > 0){
                	CheckOutSDK.mIabHelper.queryInventoryAsync(false, null, mGotOwnsAndConsumeListener);
                }else{
                	GodSDK.getInstance().getDebugger().i("do specialMethod doConsumeSku for queryInventoryAsync callback Failed,Failed to query Owns.");
        			responseSpecialMethod(30100, "do specialMethod doConsumeSku callback Failed,Failed to query Owns.", null);
                }
                return;
            }

            GodSDK.getInstance().getDebugger().i("Query Owns was successful.");
            
            // If the SKU is not owned, nothing needs consuming, and this is reported as success
            // with no consume call.
            Purchase prd = inventory.getPurchase(sku);
            if (prd == null) {
            	GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku Success.");
                responseSpecialMethod(30000, "do specialMethod consumeSku Success.", null);
            }else{
            	GodSDK.getInstance().getDebugger().i("found purchased item -> " + prd.toString());
            	try {
					// The final reply comes from `mConsumeFinishedListener`. An
					// `IllegalStateException` thrown by the helper is turned into a 30100 failure
					// here instead.
					CheckOutSDK.mIabHelper.consumeAsync(prd, mConsumeFinishedListener);
				} catch (IllegalStateException e) {
					GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku for queryInventoryAsync Fail: " + e.getMessage());
					responseSpecialMethod(30100, "do specialMethod consumeSku for queryInventoryAsync Fail: " + e.getMessage(), null);
				}
            }
            
        }
    };
    
    /**
     * Main and sub status are both 20000, and the purchase extras pass through unchanged. The
     * listener is cleared afterwards, so the next `pay` installs a fresh one.
     */
    public void onPaySuccess(final String msg,final Map<String, Object> extras){
    	GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mPayListener != null) {
	                final CallbackStatus status = CallbackStatus.obtain();
	                status.setMainStatus(20000);
	                status.setSubStatus(20000);
	                status.setMsg(msg);
	                status.setExtras(extras);
	                mPayListener.onPaySuccess(status, getPmode());
	            }
	            mPayListener = null;
			}
		});
    }

    /**
     * Main status is always 20100, and the sub-status carries the cause: 20100 for bad params,
     * -1011 for a missing helper, or the billing response code.
     */
    public void onPayFailed(final String msg,final int error){
    	GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mPayListener != null) {
	                final CallbackStatus status = CallbackStatus.obtain();
	                status.setMainStatus(20100);
	                status.setSubStatus(error);
	                status.setMsg(msg);
					mPayListener.onPayFailed(status, getPmode());
					GodSDK.getInstance().getDebugger().i(msg);
				}
				mPayListener = null;
			}
		});
    }
    
    /**
     * Only 30000 means success; any other tag goes to `onCallFailed`. The tag fills both status
     * fields.
     */
    public void responseSpecialMethod(final int statusTag,final String msg,final Map<String, String> extras) {
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mSpecialMethodListener != null) {
					final CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(statusTag);
					status.setSubStatus(statusTag);
					status.setMsg(msg);
					if (statusTag == 30000) {
						mSpecialMethodListener.onCallSuccess(status, extras);
					} else {
						mSpecialMethodListener.onCallFailed(status, extras);
					}
				}
				// Cleared even when no listener was set, so the next special method can store its
				// own listener.
				mSpecialMethodListener = null;
			}
		});
    }
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(final IabResult result, final Purchase info) {
        	GodSDK.getInstance().getDebugger().i("Purchase finished: " + result + ", purchase: " + info);
        	
        	// The backup write starts before any check, so failed and cancelled purchases are
        	// logged too; it uses the activity saved by the last `pay`.
        	new Thread(new Runnable() {
                @Override
                public void run() {
                	// A null purchase passes "", which makes `doWriteFile` log the result message
                	// instead of a purchase order id.
                	doWriteFile(mActivity,result.getMessage(),info == null ? "" : info.getOrderId());
                }
            }).start();

            // Checked before reading the result, so a helper that is gone reports -1011 whatever
            // the purchase outcome.
            if (CheckOutSDK.mIabHelper == null){
            	onPayFailed("Checkout pay failed: IabHelper is null.",-1011);
            	return ;
            }   

            if (result.isFailure()) {
            	// The billing response code becomes the sub-status, so callers can tell apart
            	// causes such as user cancellation.
            	onPayFailed("Checkout pay failed,the response code is: " + result.getResponse()
            			+ ";msg: " + result.getMessage(),result.getResponse());
                return;
            }
                        
            GodSDK.getInstance().getDebugger().i("Purchase successful!");
         	 
            // The raw purchase JSON and its signature go to the caller, for example for checking
            // on a server.
            Map<String,Object> extras = new HashMap<String, Object>();
         	extras.put("OriginalJson", info.getOriginalJson());
         	extras.put("Signature", info.getSignature());
         	onPaySuccess("INAPP_PURCHASE_DATA OriginalJson: " + info.getOriginalJson() + "Signature: " + info.getSignature() + 
         			"sku: " + info.getSku(),extras);
         	GodSDK.getInstance().getDebugger().i("Purchase callback Success!");
           
        }
    };
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku callback Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (CheckOutSDK.mIabHelper == null) return;
            
            // A successful consume answers 30000; any other result answers 30100 with the result
            // text.
            if (result.isSuccess()) {
            	GodSDK.getInstance().getDebugger().i("Consumption successful. Provisioning.");
            	GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku callback Success.");
                responseSpecialMethod(30000, "do specialMethod consumeSku Success.", null);
            }
            else {
            	GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku callback Error while consuming: " + result);
                responseSpecialMethod(30100, "do specialMethod consumeSku Failed,Error while consuming: " + result.toString(), null);
            }
            GodSDK.getInstance().getDebugger().i("do specialMethod consumeSku callback End consumption flow.");
        }
    };
    
    /** Appends the purchase result for the current order to the backup order file. */
    private void doWriteFile(Context context,String result,String resultId){
    	GodSDK.getInstance().getDebugger().i("start doWriteFile...");
    	File targetFile = null;
		FileOutputStream fos = null;
    	try {
    		// A files directory of "/data/data/x/files" gives "/data/data/x/backupOrder".
    		String target = context.getFilesDir().getParent() + targetDir;
    		System.out.println("target: " + target);
    		File targetDirFile = new File(target);
    		if (!targetDirFile.exists()) {
    			targetDirFile.mkdirs();
            }
    		// `File(parent, child)` resolves the leading-slash child inside the parent, giving
    		// ".../backupOrder/orderlist.txt".
    		targetFile = new File(targetDirFile, targetPath);
    		if (!targetFile.exists()) {
			    targetFile.createNewFile();
			}
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		// Opened in append mode, so earlier order lines are kept.
    		fos = new FileOutputStream(targetFile, true);
    		StringBuffer sb = new StringBuffer();
    		// Each line reads "yyyy-MM-dd HH:mm:ss: orderId, " followed by the purchase order id
    		// or the result message.
    		sb.append(sdf.format(new Date()) + ": " + orderId + ", ");
    		
    		String orderMsg = result;
    		// With a purchase order id present, it replaces the billing result message on the
    		// line.
    		if(!"".equals(resultId)){
    			orderMsg = resultId;
    		}
    		
    		sb.append( orderMsg + "\n");// 换行
            // Uses the platform's default charset.
            fos.write(sb.toString().getBytes());
		} catch (IOException e) {
			GodSDK.getInstance().getDebugger().i("doWriteFile failed exception: " + e.getMessage());
		} finally {
			// Closed in `finally`, so the stream is released whether or not the write succeeded.
			if (fos != null) {
				try {
				    fos.close();
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		}
    }
    
	/**
	 * Returns the path of the backup file, not its contents; the reply is this return value, not a
	 * listener call.
	 */
	public String doGetOrdersFile(Map<String, Object> params,SpecialMethodListener listener){
		GodSDK.getInstance().getDebugger().i("do specialMethod doGetOrdersFile..");
		
		String orderFilePath = "";
		// Without an "Activity" entry, the path stays "".
		Activity activity = (Activity) params.get("Activity");
		
		if (activity != null) {
			// Builds the same path `doWriteFile` writes to.
			orderFilePath = activity.getFilesDir().getParent() + targetDir + targetPath;
		}
		
		return orderFilePath;
	}
    
}
