/*
 * Checks the voice player and recorder against Robolectric's audio shadows, along with the block
 * buffer they use to pass data. The player is fed through queue buffers and watched through an
 * audio data listener on ShadowAudioTrack. The recorder reads from a ShadowAudioRecord source that
 * each test installs. Playback and recording finish on their own, so tests wait with bounded loops
 * of short sleeps.
 */
package com.valtavik.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Voice playback and recording on Robolectric's AudioTrack and AudioRecord.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	private static byte[] filled(int length, int value) {
		byte[] data = new byte[length];
		Arrays.fill(data, (byte) value);
		return data;
	}

	@Test
	public void playerOpensOnlyOnceAndOnlyForKnownFormats() {
		AudioPlayer player = new AudioPlayer();
		// open takes channels, bits and sample rate: 24 bits and 3 channels are refused, while 2
		// channels of 8 bits are accepted.
		assertFalse(player.open(1, 24, 8000));
		assertFalse(player.open(3, 16, 8000));
		assertTrue(player.open(2, 8, 8000));
		// Once an open has succeeded, a second open fails even with a valid format.
		assertFalse(player.open(1, 16, 8000));
	}

	@Test
	public void playerWritesQueuedBuffersUntilTheyRunDry() throws Exception {
		// The minimum buffer is set to 256 bytes; even so, each queued block still arrives as one
		// whole write.
		ShadowAudioTrack.setMinBufferSize(256);
		final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
		final List<Float> volumes = Collections.synchronizedList(new ArrayList<Float>());
		ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat format) -> {
			written.add(data);
			// The volume is changed from inside a write, and the track's left volume is read right
			// after to show the static setter reaches the playing track.
			AudioPlayer.setAudioVolume(0.25f);
			volumes.add((Float) ReflectionHelpers.getField(track, "mLeftVolume"));
		});
		AudioPlayer player = new AudioPlayer();
		assertTrue(player.open(1, 16, 8000));
		player.getEmptyQueueBuffer().appendData(filled(512, 1), 512);
		player.getEmptyQueueBuffer().appendData(filled(300, 2), 300);
		assertTrue(player.play());
		// Up to 100 waits of 20 ms, about 2 s, for playback to stop once both buffers are written.
		for (int i = 0; i < 100 && player.isPlaying(); i++) {
			Thread.sleep(20);
		}
		assertFalse(player.isPlaying());
		// Two writes arrive in queue order with their exact bytes: 512 ones, then 300 twos.
		assertEquals(2, written.size());
		assertArrayEquals(filled(512, 1), written.get(0));
		assertArrayEquals(filled(300, 2), written.get(1));
		assertEquals(0.25f, volumes.get(0), 0f);
	}

	@Test
	public void recorderFillsBuffersFromTheMicrophoneUntilStopped() throws Exception {
		final AtomicInteger reads = new AtomicInteger();
		// Each read fills the asked span with 5, takes 20 ms and is counted.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				reads.incrementAndGet();
				Arrays.fill(data, offset, offset + size, (byte) 5);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		AudioRecorder recorder = new AudioRecorder();
		assertTrue(recorder.open(1, 16, 8000));
		assertTrue(recorder.record());
		AudioQueueBuffer full = null;
		// Polls up to 200 times at 10 ms, about 2 s, for the first buffer the recorder has filled.
		for (int i = 0; i < 200 && full == null; i++) {
			Thread.sleep(10);
			full = recorder.getFullQueueBuffer();
		}
		assertNotNull(full);
		assertTrue(recorder.isRecording);
		// A full buffer holds its whole capacity, and all of it is microphone bytes.
		assertEquals(full.getCapacity(), full.getSize());
		assertArrayEquals(filled(full.getSize(), 5), full.getData());

		recorder.stop();
		// Lets any read in progress end, then checks that no further reads start over the next 100
		// ms.
		Thread.sleep(100);
		int readsAfterStop = reads.get();
		Thread.sleep(100);
		assertEquals(readsAfterStop, reads.get());
	}

	@Test
	public void recordRestartedDuringAPendingReadLeavesOneReaderOfFullMinimumBlocks() throws Exception {
		final Set<Thread> readers = ConcurrentHashMap.newKeySet();
		final Set<Integer> sizes = ConcurrentHashMap.newKeySet();
		final CountDownLatch firstReadHeld = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				readers.add(Thread.currentThread());
				sizes.add(size);
				try {
					// Only the first read blocks, which keeps the first reader inside a read while
					// stop and record are called.
					if (firstReadHeld.getCount() > 0) {
						firstReadHeld.countDown();
						release.await();
					}
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Returns 2 bytes whatever size is asked for, so filling a buffer takes many
				// reads.
				return 2;
			}
		});
		AudioRecorder recorder = new AudioRecorder();
		assertTrue(recorder.open(2, 16, 8000));
		assertTrue(recorder.record());
		// Waits until the first reader is inside its read before stopping and restarting.
		assertTrue(firstReadHeld.await(5, TimeUnit.SECONDS));
		recorder.stop();
		assertTrue(recorder.record());
		release.countDown();
		// Lets the held read return, then clears the set so that only threads reading after that
		// point are counted.
		Thread.sleep(100);
		readers.clear();
		Thread.sleep(100);
		recorder.stop();
		// Only one thread is still reading, so the reader stopped during its held read did not go
		// on.
		assertEquals(1, readers.size());
		// Every read asked for exactly the minimum buffer size for stereo 16-bit audio at 8 kHz.
		assertEquals(Set.of(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)), sizes);
	}

	@Test
	public void queueBufferCountsWholeBlocksAndDropsOverflow() {
		// 5000 bytes in blocks of 1536: the capacity rounds down to three whole blocks, 4608.
		AudioQueueBuffer buffer = new AudioQueueBuffer(5000, 1536);
		assertEquals(4608, buffer.getCapacity());
		// 1535 bytes is short of one block, so the buffer still counts as empty; one more byte
		// completes the block.
		buffer.appendData(filled(1535, 1), 1535);
		assertTrue(buffer.isEmpty());
		buffer.appendData(filled(1, 1), 1);
		assertFalse(buffer.isEmpty());
		assertFalse(buffer.isFull());
		// 5000 more bytes meet only 3072 free bytes, so the excess is dropped and the buffer
		// becomes full.
		buffer.appendData(filled(5000, 2), 5000);
		assertEquals(4608, buffer.getSize());
		assertTrue(buffer.isFull());
		// Byte 1535 is still from the first appends and byte 4607 from the last, so earlier data
		// is kept and the overflow is cut from the end.
		assertEquals(1, buffer.getData()[1535]);
		assertEquals(2, buffer.getData()[4607]);
	}
}
