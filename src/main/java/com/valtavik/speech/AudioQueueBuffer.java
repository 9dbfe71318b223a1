/*
 * Holds a fixed byte array with a fill level, and rounds its capacity down to a whole number of
 * blocks. Empty and full are judged in block units, so a buffer holding less than one block counts
 * as empty.
 */
package com.valtavik.speech;

import android.util.Log;

public class AudioQueueBuffer {
	public AudioQueueBuffer(int capacity, int blockSizeInByte) {
		this.capacity = capacity;
		this.blockSize = blockSizeInByte;
		// Integer division rounds down: a capacity of 10000 with 4096-byte blocks becomes 8192.
		this.capacity = this.capacity / this.blockSize * this.blockSize;
		data = new byte[this.capacity];
		size = 0;
	}

	public void appendData(byte[] data, int datalen) {
		int datalen2append = datalen;
		// Input that exceeds the free space is cut off, not rejected.
		if (datalen > capacity - size) {
			datalen2append = capacity - size;
			Log.e("AudioQueueBuffer",
					"No more space for appending data, some data may be lost!");
		}
		System.arraycopy(data, 0, this.data, size, datalen2append);
		size += datalen2append;
	}

	public int getCapacity() {
		return capacity;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return size;
	}

	public boolean isEmpty() {
		return size < blockSize;
	}

	public boolean isFull() {
		return capacity - size < blockSize;
	}

	public void reset() {
		size = 0;
	}

	public void setSize(int size) {
		this.size = size;
		if (this.size > capacity) {
			this.size = capacity;
		}
	}

	private int capacity;
	private int blockSize;
	private byte[] data;
	private int size;
}
