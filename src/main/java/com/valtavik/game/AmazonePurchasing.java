/*
 * Static entry point to Amazon In-App Purchasing: it registers the callback listener, starts
 * purchases, requests product data, purchase updates and user data, and keeps a first-in,
 * first-out queue of receipt ids that await server verification. purchase() sets the buy flag that
 * lets the listener process purchase updates. The flag is private and only ever set to true here,
 * so it stays set once the first purchase starts. notifyFulfillment reports the oldest queued
 * receipt as fulfilled to Amazon and then removes it.
 */
package com.valtavik.game;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AmazonePurchasing {
    private static final String TAG = "AmazonePurchasing";
    private static boolean bBuyFlag = false;

    /**
     * Ids are appended by the listener and taken from the head; after A then B are added, the
     * first notifyFulfillment fulfills A and the second fulfills B.
     */
    static List<String> waitSeverVerifyReceipIdList = new ArrayList<String>();

    public static void addWaitSeverVerifyReceipIdList(String receiptId)
    {
    	waitSeverVerifyReceipIdList.add(receiptId);
    }
    
    public static boolean getBuyFlag(){return bBuyFlag;}

    public static void removeWaitSeverVerifyReceipIdList()
    {
    	if(waitSeverVerifyReceipIdList.size() > 0)
    	{
    		waitSeverVerifyReceipIdList.remove(0);
    	}
    }
    
    public static String getWaitSeverVerifyReceipIdList()
    {
    	if(waitSeverVerifyReceipIdList.size() > 0)
    	{
    		return waitSeverVerifyReceipIdList.get(0);
    	}
    	else
    		return null;    	
    }
    
    public static void notifyFulfillment()
    {
    	final String receiptId = getWaitSeverVerifyReceipIdList();
    	// With an empty queue the call does nothing.
    	if(receiptId != null)
    	{
        	Log.d(TAG, "notifyFulfillment");
        	PurchasingService.notifyFulfillment( receiptId, FulfillmentResult.FULFILLED );
        	// The head is removed only after Amazon has been notified, so the next call moves on
        	// to the following receipt.
        	removeWaitSeverVerifyReceipIdList();
    	}
    }
    
    public static void registerListener(Context context)
    {
    	 // Each call creates a new listener, but the listener's receipIdList is static and shared
    	 // by all instances.
    	 final AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener();
         PurchasingService.registerListener(context, purchasingListener);
    }
    
    public static void purchase(String itemID) {
    	
    	// The lookup always uses the "US" marketplace, and the constant's getSku returns the same
    	// string that was passed in.
    	final RequestId requestId = PurchasingService.purchase(AmazoneMySku.fromSku(itemID, "US").getSku());
        bBuyFlag = true;
        Log.d(TAG, "onBuyOrangeClick: requestId (" + requestId + ")");
    }
    
    public static void getProductData() {
        final Set<String> productSkus = new HashSet<String>();
        // All four pack SKUs are requested in one call; the response is only logged by
        // onProductDataResponse.
        for(final AmazoneMySku sku : AmazoneMySku.values())
        {
        	productSkus.add(sku.getSku());
        	Log.d(TAG, sku.getSku());
        }
        PurchasingService.getProductData(productSkus);
    }

    /**
     * The answer arrives in onPurchaseUpdatesResponse, which ignores it until a purchase has set
     * the buy flag.
     */
    public static void getPurchaseUpdates(boolean reset)
    {
    	PurchasingService.getPurchaseUpdates(false);
    	
    }
    
    public static void getUserData()
    {
    	// The result arrives in onUserDataResponse, where it is only logged.
    	PurchasingService.getUserData();
    }

}
