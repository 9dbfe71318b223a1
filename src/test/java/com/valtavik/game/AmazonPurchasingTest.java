/*
 * Drives the Amazon in-app purchase path from listener callbacks to the results the game sees.
 * Each result is read back as a PurchaseWrapper log line shaped code|receiptId|userId|message,
 * with 0 for success and 1 for failure. Each test launches AppActivity first and empties the
 * static verification queue, because that list is shared by all tests in the process. Receipts use
 * PACK1's SKU and a fresh RequestId. The same user, user-1 in US, appears in every response.
 */
package com.valtavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.valtavik.texaspoker2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

/**
 * Unpaid: the real SDK with no Appstore here. Paid: responses made with the SDK's own builders,
 * handed to the listener the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasingTest {
	/**
	 * A listener instance of the test's own; responses are fed to it directly rather than through
	 * the SDK.
	 */
	private final AmazonPurchasingListener listener = new AmazonPurchasingListener();
	private final UserData user = new UserDataBuilder().setUserId("user-1").setMarketplace("US").build();

	@Before
	public void launch() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Clears the static queue so receipts queued by an earlier test cannot shift the order
		// checked later.
		AmazonePurchasing.waitSeverVerifyReceipIdList.clear();
	}

	/**
	 * Every result line logged under PurchaseWrapper so far, oldest first, as NativeSide collects
	 * them.
	 */
	private static List<String> payResults() {
		return NativeSide.calls("PurchaseWrapper");
	}

	/**
	 * A null cancelDate gives a live receipt; any date marks it canceled, which the cancel test
	 * expects to fail.
	 */
	private static Receipt receipt(String id, Date cancelDate) {
		return new ReceiptBuilder().setReceiptId(id).setSku(AmazoneMySku.PACK1.getSku()).setProductType(ProductType.CONSUMABLE)
				.setPurchaseDate(new Date()).setCancelDate(cancelDate).build();
	}

	private PurchaseResponse purchaseResponse(PurchaseResponse.RequestStatus status, Receipt receipt) {
		return new PurchaseResponseBuilder().setRequestId(new RequestId()).setRequestStatus(status).setUserData(user)
				.setReceipt(receipt).build();
	}

	private PurchaseUpdatesResponse updates(Receipt receipt) {
		return new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setUserData(user)
				.setReceipts(List.of(receipt)).setHasMore(false).build();
	}

	/**
	 * The only test that starts a purchase, so updates are still ignored when it begins. The SDK
	 * answers after its queued requests have each retried for about 6 s.
	 */
	@Test
	public void purchaseWithNoStoreFailsWithNoAccountAndThenUpdatesCount() throws Exception {
		// No purchase has been started yet, so this update produces no result line.
		listener.onPurchaseUpdatesResponse(updates(receipt("upd-1", null)));
		assertTrue(payResults().isEmpty());

		AmazonePurchasing.purchase(AmazoneMySku.PACK2.getSku());
		// Up to 2400 rounds of 50 ms, about two minutes, idling the main looper each time so the
		// SDK's answer can be delivered.
		for (int i = 0; i < 2400 && payResults().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(List.of("1|||No available Amazon account"), payResults());

		listener.onPurchaseUpdatesResponse(updates(receipt("upd-1", null)));
		// After the failed purchase, the same update receipt now yields a success line as the
		// second result.
		assertEquals("0|upd-1|user-1|", payResults().get(1));
	}

	@Test
	public void paidReceiptIsReportedOnceAndQueuedForVerification() {
		listener.onPurchaseResponse(purchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("paid-1", null)));
		listener.onPurchaseResponse(purchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("paid-2", null)));
		// paid-1 arrives a second time but adds nothing: there are two result lines, one per
		// distinct receipt ID.
		listener.onPurchaseResponse(purchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("paid-1", null)));
		assertEquals(List.of("0|paid-1|user-1|", "0|paid-2|user-1|"), payResults());

		// The queue hands out the oldest pending ID; each notifyFulfillment moves on to the next,
		// and null follows the last.
		assertEquals("paid-1", AmazonePurchasing.getWaitSeverVerifyReceipIdList());
		AmazonePurchasing.notifyFulfillment();
		assertEquals("paid-2", AmazonePurchasing.getWaitSeverVerifyReceipIdList());
		AmazonePurchasing.notifyFulfillment();
		assertNull(AmazonePurchasing.getWaitSeverVerifyReceipIdList());
	}

	@Test
	public void canceledReceiptAndInvalidSkuFail() {
		listener.onPurchaseResponse(purchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("canceled-1", new Date())));
		// INVALID_SKU carries no receipt, so its failure line has empty ID, user and message
		// fields.
		listener.onPurchaseResponse(purchaseResponse(PurchaseResponse.RequestStatus.INVALID_SKU, null));
		assertEquals(List.of("1|canceled-1|user-1|Sorry, trade failed, please try it again.", "1|||"), payResults());
	}
}
