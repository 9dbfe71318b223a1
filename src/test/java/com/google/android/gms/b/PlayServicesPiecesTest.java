/*
 * Checks two Play services pieces under Robolectric. A Status sent through the IStatusCallback
 * proxy reaches a local callback in order, with null included, and the binder reports its
 * descriptor. An exception handed in ends up in the Android log under aj's tag.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesPiecesTest {
	/**
	 * Records every Status it receives, in arrival order, so the test can compare them afterwards.
	 */
	static class KeptStatuses extends ef {
		final List<Status> received = new ArrayList<Status>();

		@Override
		public void a(Status status) {
			received.add(status);
		}
	}

	@Test
	public void statusCallbackCarriesStatusesThroughTheBinder() throws Exception {
		assertNull(ef.a((android.os.IBinder) null));
		KeptStatuses callback = new KeptStatuses();
		ee proxy = ef.a(callback);
		proxy.a(new Status(16));
		// eg writes 0 for a null Status, so this call checks that null survives the trip instead
		// of becoming an empty Status.
		proxy.a(null);
		assertEquals(2, callback.received.size());
		assertEquals(16, callback.received.get(0).getStatusCode());
		assertNull(callback.received.get(1));

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// Reads back the interface descriptor, which must match the token eg writes before each
		// Status.
		assertTrue(callback.transact(android.os.IBinder.INTERFACE_TRANSACTION, data, reply, 0));
		// Rewinds the reply so its first string can be read from the start.
		reply.setDataPosition(0);
		assertEquals("com.google.android.gms.fitness.internal.IStatusCallback", reply.readString());
	}

	@Test
	public void exceptionReportGoesThroughANewReporter() {
		Throwable thrown = new IllegalStateException("lost connection");
		new al(() -> "source").a(thrown, true);
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("aj");
		assertEquals(1, reports.size());
		// The logged entry must carry the very Throwable passed in, not a copy or a wrapper.
		assertSame(thrown, reports.get(0).throwable);
		assertTrue(reports.get(0).msg.contains("flag true"));
	}
}
