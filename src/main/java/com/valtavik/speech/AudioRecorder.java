package com.valtavik.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records from the microphone into a ring of three AudioQueueBuffer objects; consumers take filled
 * ones with getFullQueueBuffer.
 */
public class AudioRecorder {
	int audioFormatSampleRate, audioFormatChannel, audioFormatEncoding;
	int minAudioBufSize;
	private boolean isOpened;
	boolean isRecording;
	private AudioQueueBuffer[] bufferQueue;
	AudioQueueBuffer curWorkingBuffer;
	private int curBufferIndex;
	// The thread that the latest record started; an older one stops once its pending read returns.
	private volatile Thread recordThread;
	
	private class RecordThread extends Thread {

		@Override
		public void run() {
			// Any failure, including creating the AudioRecord, ends the thread with a stack trace
			// and releases the AudioRecord instead of crashing the app.
			AudioRecord audioRecord = null;
			try {				
				byte[] audio_record_data = new byte[minAudioBufSize];
				audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC,
						audioFormatSampleRate, audioFormatChannel,
						audioFormatEncoding, minAudioBufSize);
				audioRecord.startRecording();
				
				while (AudioRecorder.this.isRecording && recordThread == this) {
					int readSize = audioRecord.read(audio_record_data, 0, minAudioBufSize);
					if (readSize > 0 && recordThread == this) {
						curWorkingBuffer.appendData(audio_record_data, readSize);
						// Switches buffers once less than a block remains; if the next one still
						// holds data, recording stops rather than overwriting it.
						if (curWorkingBuffer.isFull()) {
							curWorkingBuffer = nextQueueBuffer();
							if (curWorkingBuffer == null) {
								Log.e("RecordThread", "No empty queue buffer to queue audio data! Stop!");
								AudioRecorder.this.isRecording = false;
							}	
						}
					}
				}
				// Reached after stop clears the flag, or a later record starts another thread, once
				// the pending read returns.
				audioRecord.stop();
				audioRecord.release();
			} catch (Throwable t) {
				t.printStackTrace();
				if (audioRecord != null) {
					audioRecord.release();
				}
			}
		}
	}
	
	public AudioQueueBuffer getFullQueueBuffer() {
		// Starts one past the buffer being filled, so the one still recording is never returned.
		for (int i=1; i<bufferQueue.length; i++) {
			int j=(curBufferIndex + i) % bufferQueue.length;
			if (!bufferQueue[j].isEmpty()) {
				return bufferQueue[j];
			}
		}
		return null;
	}
	
	/**
	 * Advances the index only when the next buffer has been drained.
	 */
	public AudioQueueBuffer nextQueueBuffer() {
		int idx = (curBufferIndex + 1) % bufferQueue.length;
		if (bufferQueue[idx].isEmpty()) {
			curBufferIndex = idx;
			return bufferQueue[idx];
		} else {
			return null;
		}
	}

	/**
	 * Open shall be invoked before any other operation of the recorder instance.
	 * 
	 * @param channels number of audio channels (1 or 2)
	 * @param bitsPerSample bits per sample (8 or 16)
	 * @param sampleRate sample rate in Hz
	 * @return true if the recorder was opened
	 */
	public boolean open(int channels, int bitsPerSample, int sampleRate) {
		boolean opened = false;
		if (isOpened) {
			Log.e("AudioRecorder",
					"Recorder has been opened, can't open again!");
			return opened;
		} else {
			int at_enc = 0;
			if (bitsPerSample == 16) {
				at_enc = AudioFormat.ENCODING_PCM_16BIT;
			} else if (bitsPerSample == 8) {
				at_enc = AudioFormat.ENCODING_PCM_8BIT;
			} else {
				Log.e("AudioRecorder", "Unsuppoted bits per sample "
						+ bitsPerSample);
				return opened;
			}

			int at_ch = 0;
			if (channels == 1) {
				at_ch = AudioFormat.CHANNEL_IN_MONO;
			} else if (channels == 2) {
				at_ch = AudioFormat.CHANNEL_IN_STEREO;
			} else {
				Log.e("AudioRecorder", "Unsuppoted audio channel " + channels);
				return opened;
			}

			audioFormatEncoding = at_enc;
			audioFormatChannel = at_ch;
			audioFormatSampleRate = sampleRate;

			minAudioBufSize = AudioRecord.getMinBufferSize(
					audioFormatSampleRate, audioFormatChannel,
					audioFormatEncoding);

			bufferQueue = new AudioQueueBuffer[3];
			for (int i = 0; i < bufferQueue.length; i++) {
				// Five blocks per buffer; with a 4096-byte minimum that is 20480 bytes.
				bufferQueue[i] = new AudioQueueBuffer(minAudioBufSize * 5, minAudioBufSize);
			}
			opened = true;
			isOpened = true;
		}
		return opened;
	}

	public boolean record() {
		boolean recording = false;
		if (!isOpened) {
			Log.e("AudioRecorder", "Recorder can't play before open!");
			return recording;
		} else {
			if (!isRecording) {
				// Clears leftovers from an earlier run so stale audio is not read as new.
				for (int i=0; i<bufferQueue.length; i++) {
					bufferQueue[i].reset();
				}
				curBufferIndex = 0;
				curWorkingBuffer = bufferQueue[curBufferIndex];
				isRecording = true;
				recordThread = new RecordThread();
				recordThread.start();
				return true;
			} else {
				Log.e("AudioRecorder", "Recorder is running, can't start record!");
				return recording;
			}
		}
	}
	
	/**
	 * Only clears the flag; the thread stops and releases the recorder on its own.
	 */
	public void stop() {
		isRecording = false;
	}
}
