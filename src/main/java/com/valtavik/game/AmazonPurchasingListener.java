/*
 * Receives Amazon In-App Purchasing callbacks and turns purchase outcomes into calls to
 * PurchaseWrapper.onPayResult, with code 0 for success and 1 for failure. A successful purchase
 * response goes through handleReceipt to handleConsumablePurchase. So does each receipt in a
 * successful purchase-updates response, but only once AmazonePurchasing's buy flag is set. A new
 * receipt id is recorded in the static receipIdList and queued in AmazonePurchasing's wait list,
 * where a later server-verification call reports fulfillment. An id already recorded is reported
 * fulfilled at once. Product data and user data responses are only logged.
 */
package com.valtavik.game;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.List;

public class AmazonPurchasingListener implements PurchasingListener {
    private static final String TAG = "AmazonPurchasingListener";

    /**
     ***************************************************************
     * The following are variables to assist in tracking the state of the
     * application.
     ***************************************************************
     */
    
    static List<String> receipIdList = new ArrayList<String>();

    /**
     * Result codes passed as the first argument of PurchaseWrapper.onPayResult; every failure
     * branch in this class uses 1.
     */
    private final static int PURCHASE_FAIL = 1;
    private final static int PURCHASE_SUC = 0;

    /**
     * Failure message used when the purchase response or receipt carries a user id.
     */
    private static final String purchasefail = "Sorry, trade failed, please try it again.";
    /**
     * Failure message used when the failed purchase response has a null or empty user id.
     */
    private static final String purchasefailNoAccount = "No available Amazon account";
    /**
     * This is the callback for when you make
     * {@link PurchasingService#getProductData(java.util.Set)}
     * call
     *
     * @param response
     *            contains the ProductData request response
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {

        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        // Only the status is logged; nothing here enables or disables SKUs.
        switch (status) {
        case SUCCESSFUL:
            Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
            Log.d(TAG, "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
            break;

        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onProductDataResponse: failed, should retry request");
            break;
        }

      
    }

    /**
     * This is the callback for when you make
     * {@link PurchasingService#purchase}
     * call
     *
     * @param response
     *            contains the Purchase request response
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {

        final String requestId = response.getRequestId().toString();
        // A failed request may carry no UserData; a null userId then takes the no-account branch.
        final String userId = response.getUserData() == null ? null : response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus ("
                + status + ")");

        // Non-successful branches report failure with empty receipt and user ids; success is
        // reported later by handleConsumablePurchase, not in this switch.
        switch (status) {
        case SUCCESSFUL:
            final Receipt receipt = response.getReceipt();
            Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
            handleReceipt(receipt, response.getUserData());
            break;

        case FAILED:
        case NOT_SUPPORTED:
        	 // A missing or empty user id selects the no-account message instead of the generic
        	 // retry message.
        	 if(userId == null || userId.isEmpty())
        	 {
        		 PurchaseWrapper.onPayResult(PURCHASE_FAIL, "", "", purchasefailNoAccount);
        	 }
        	 else
        	 {
        		 PurchaseWrapper.onPayResult(PURCHASE_FAIL, "", "", purchasefail);
        	 }
            break;

        case INVALID_SKU:
            Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
            // The message is empty, so PurchaseWrapper receives no text to show for this failure.
            PurchaseWrapper.onPayResult(PURCHASE_FAIL, "", "", "");
            break;

        case ALREADY_PURCHASED:
            Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
            PurchaseWrapper.onPayResult(PURCHASE_FAIL, "", "", "");
            break;
        }

      
    }

    /**
     * This is the callback for when you make
     * {@link PurchasingService#getPurchaseUpdates(boolean)} call
     *
     * @param response
     *            contains the PurchaseUpdates request response
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
        // Updates are only processed once a purchase has been started
        if (!AmazonePurchasing.getBuyFlag())
        {
        	// Updates that arrive before purchase() has set the flag are dropped, so their
        	// receipts are not handled or fulfilled by this call.
        	return;
        }
            

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
        case SUCCESSFUL:
        	// Each receipt goes through the same path as a direct purchase; a receipt whose id is
        	// already in receipIdList is only reported fulfilled again.
        	for ( final Receipt receipt : response.getReceipts() ) {        		
        		Log.d(TAG, "" + receipt.toJSON());
        		handleReceipt(receipt, response.getUserData());
        	}
        	
        	 if ( response.hasMore() ) {
         		// The next page arrives through this same callback and is processed the same way,
         		// until hasMore() is false.
         		PurchasingService.getPurchaseUpdates(false);
         	 }
          
            break;

        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onProductDataResponse: failed, should retry request");
            break;
        }

       
    }
   
    	
	@Override
	public void onUserDataResponse(UserDataResponse response) {
	        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
	                + ") userIdRequestStatus: " + response.getRequestStatus() + ")");
	        final UserDataResponse.RequestStatus status = response.getRequestStatus();

	        // The user id and marketplace are only logged, not stored for use by fromSku or
	        // purchase.
	        switch (status) {
	        case SUCCESSFUL:
	            Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
	                    + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
	            break;

	        case FAILED:
	        case NOT_SUPPORTED:
	            Log.d(TAG, "onUserDataResponse failed, status code is " + status);
	            break;
	        }

	}

    /**
     ***************************************************************
     * The following functions comprise the logic for fulfilling the user's
     * purchase depending on the product type. Only consumables are handled.
     ***************************************************************
     */
    void handleReceipt(final Receipt receipt, final UserData userData) {
    	// A successful response with no receipt is ignored, so PurchaseWrapper gets no result for
    	// it.
    	if(receipt == null)
    		return;
    	
        // Only consumables are handled; receipts of any other product type fall through with no
        // result reported.
        switch (receipt.getProductType()) {
        case CONSUMABLE:
            handleConsumablePurchase(receipt, userData);
            break;
        }
    }

    /**
     * Handles a consumable purchase: reports the result to PurchaseWrapper and
     * queues new receipts for server verification. Receipts already seen are
     * marked as fulfilled.
     */
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
    	
      
        // If either argument is null nothing is reported or fulfilled.
        if(receipt != null && userData != null)
        {
        	
	    try{
		      // A canceled receipt is reported as a failure with its receipt and user ids and is
		      // neither recorded nor queued.
		      if(receipt.isCanceled())
		      {
		    	  PurchaseWrapper.onPayResult(PURCHASE_FAIL,receipt.getReceiptId(), userData.getUserId(), purchasefail);
		      }
		      else if(receipIdList.contains(receipt.getReceiptId()))
		      {
		    	  // A receipt id seen earlier is fulfilled straight away and PurchaseWrapper is
		    	  // not notified a second time.
		    	  PurchasingService.notifyFulfillment( receipt.getReceiptId(), FulfillmentResult.FULFILLED );
		      }
		      else 
		      {
		    	// The id is recorded before success is reported, so a repeat delivery of the same
		    	// receipt takes the fulfill branch above.
		    	receipIdList.add(receipt.getReceiptId());
		    	// not yet verified by the server; fulfilled later via AmazonePurchasing.notifyFulfillment
		    	AmazonePurchasing.addWaitSeverVerifyReceipIdList(receipt.getReceiptId());
		    	PurchaseWrapper.onPayResult(PURCHASE_SUC, receipt.getReceiptId(),userData.getUserId(), "");
		      }

	      }
	        catch(Throwable t)
	        {
	        	   // Any throwable, including one raised by onPayResult in the success branch, is
	        	   // reported as a failure; the id may already be in both lists by then.
	        	   PurchaseWrapper.onPayResult(PURCHASE_FAIL,receipt.getReceiptId(), userData.getUserId(), purchasefail);
	        }
        }
    }    
  
}
