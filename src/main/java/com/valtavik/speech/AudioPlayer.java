/*
 * Streams PCM audio to an Android AudioTrack from a ring of three AudioQueueBuffer objects that
 * callers fill. open checks the format and sizes the buffers. play then starts a PlayThread that
 * creates a track, writes the current buffer, empties it and moves to the next, and releases the
 * track when the loop ends. Playback ends when the next buffer is still empty or when stop
 * interrupts the thread. A static list of live tracks, guarded by a class-wide lock, lets
 * setAudioVolume change every player at once.
 */
package com.valtavik.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class AudioPlayer {
	/**
	 * Set only while a PlayThread's track exists, so setVolume can reach it; null before and
	 * after.
	 */
	AudioTrack mAudioTrack;
	private int audioFormatSampleRate, audioFormatChannel, audioFormatEncoding;
	private int minAudioBufSize;
	private boolean isOpened, isPlaying;
	private AudioQueueBuffer[] bufferQueue;
	private AudioQueueBuffer curWorkingBuffer;
	private int curBufferIndex;
	/**
	 * Negative means no per-player volume, so createAudioTrack uses the shared static volume.
	 */
	private float customVolume = -1.0f;
	static float volume = 1.0f;
	static List<AudioTrack> audioTrackList = new LinkedList<AudioTrack>();
	private Thread playThread;

	/**
	 * Synchronized on the class, so every access to audioTrackList made through here is serialized
	 * across all players and threads.
	 */
	public synchronized static void operationAudioTrackList(Runnable r) {
		r.run();
	}

	public static void setAudioVolume(float percent) {
		// Stored first so that tracks created later also start at this level.
		volume = percent;
		operationAudioTrackList(new Runnable() {
			@Override
			public void run() {
				for (ListIterator<AudioTrack> it = audioTrackList
						.listIterator(); it.hasNext();) {
					AudioTrack track = it.next();
					track.setStereoVolume(volume, volume);
				}
			}
		});
	}

	private class PlayThread extends Thread {

		@Override
		public void run() {
			AudioTrack audioTrack = createAudioTrack();
			if (audioTrack == null) {
				Log.e("AudioPlayer", "Create audio track failed!");
			} else {
				mAudioTrack = audioTrack;
				playAudioLoop(audioTrack);
				destroyAudioTrack(audioTrack);
				mAudioTrack = null;
			}
		}

	}

	public AudioTrack createAudioTrack() {
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				audioFormatSampleRate, audioFormatChannel, audioFormatEncoding,
				minAudioBufSize, AudioTrack.MODE_STREAM);

		if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			audioTrack = null;
		} else {
			final AudioTrack at = audioTrack;
			operationAudioTrackList(new Runnable() {
				@Override
				public void run() {
					audioTrackList.add(at);
				}
			});
			// A per-player volume of zero or more takes priority over the global one.
			audioTrack.setStereoVolume(customVolume < 0 ? volume : customVolume, customVolume < 0 ? volume : customVolume);
			audioTrack.play();
		}
		return audioTrack;
	}

	public void destroyAudioTrack(AudioTrack audioTrack) {
		if (audioTrack != null) {
			operationAudioTrackList(new Runnable() {
				@Override
				public void run() {
					audioTrackList.remove(audioTrack);
				}
			});
			audioTrack.stop();
			audioTrack.release();
		}
	}

	public AudioQueueBuffer getEmptyQueueBuffer() {
		// When not playing, bi = -1, so the scan checks indexes 0 and 1. When playing, it starts
		// after the buffer being played and skips it: with curBufferIndex 2 it checks 0, then 1.
		int bi = !isPlaying ? -1 : curBufferIndex;
		for (int i = 1; i < bufferQueue.length; i++) {
			int j = (bi + i) % bufferQueue.length;
			if (bufferQueue[j].isEmpty()) {
				return bufferQueue[j];
			}
		}
		return null;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public AudioQueueBuffer nextQueueBuffer() {
		// The index advances even when the next buffer is empty, and the returned null makes
		// playAudioLoop stop.
		curBufferIndex = (curBufferIndex + 1) % bufferQueue.length;
		if (bufferQueue[curBufferIndex].isEmpty()) {
			return null;
		} else {
			return bufferQueue[curBufferIndex];
		}
	}

	/**
	 * Open shall be invoked before any other operation of the player instance.
	 * 
	 * @param channels number of audio channels (1 or 2)
	 * @param bitsPerSample bits per sample (8 or 16)
	 * @param sampleRate sample rate in Hz
	 * @return true if the player was opened
	 */
	public boolean open(int channels, int bitsPerSample, int sampleRate) {
		boolean opened = false;
		if (isOpened) {
			Log.e("AudioPlayer", "Player has been opened, can't open again!");
			return opened;
		} else {
			int at_enc = 0;
			if (bitsPerSample == 16) {
				at_enc = AudioFormat.ENCODING_PCM_16BIT;
			} else if (bitsPerSample == 8) {
				at_enc = AudioFormat.ENCODING_PCM_8BIT;
			} else {
				Log.e("AudioPlayer", "Unsuppoted bits per sample "
						+ bitsPerSample);
				return opened;
			}

			int at_ch = 0;
			if (channels == 1) {
				at_ch = AudioFormat.CHANNEL_OUT_MONO;
			} else if (channels == 2) {
				at_ch = AudioFormat.CHANNEL_OUT_STEREO;
			} else {
				Log.e("AudioPlayer", "Unsuppoted audio channel " + channels);
				return opened;
			}

			audioFormatEncoding = at_enc;
			audioFormatChannel = at_ch;
			audioFormatSampleRate = sampleRate;

			minAudioBufSize = AudioTrack.getMinBufferSize(
					audioFormatSampleRate, audioFormatChannel,
					audioFormatEncoding);

			// Each buffer holds two minimum-size blocks; a 4096-byte minimum gives 8192-byte
			// buffers.
			bufferQueue = new AudioQueueBuffer[3];
			for (int i = 0; i < bufferQueue.length; i++) {
				bufferQueue[i] = new AudioQueueBuffer(minAudioBufSize * 2,
						minAudioBufSize);
			}
			opened = true;
			isOpened = true;
		}
		return opened;
	}

	public boolean play() {
		boolean playing = false;
		if (!isOpened) {
			Log.e("AudioPlayer", "Player can't play before open!");
			return playing;
		} else {
			if (isPlaying) {
				Log.e("AudioPlayer", "Player is running, can't start playing!");
				return playing;
			} else {
				// Buffer 0 is always written first, whatever it holds, so it should be filled
				// before play.
				curBufferIndex = 0;
				curWorkingBuffer = bufferQueue[curBufferIndex];
				isPlaying = true;
				playing = true;
				playThread = new PlayThread();
				playThread.start();
			}
		}
		return playing;
	}

	/**
	 * Runs on PlayThread and holds the player's monitor for the whole loop.
	 */
	public synchronized void playAudioLoop(AudioTrack at) {
		while (isPlaying) {
			if (curWorkingBuffer == null) {
				isPlaying = false; // Stop if all queue buffer empty
				break;
			}
			// Writes at least minAudioBufSize bytes. A 1000-byte fill with a 4096-byte minimum
			// still writes 4096 bytes, and the rest are whatever bytes remain in the array.
			at.write(
					curWorkingBuffer.getData(),
					0,
					curWorkingBuffer.getSize() > minAudioBufSize ? curWorkingBuffer
							.getSize() : minAudioBufSize);
			// Emptying the buffer before moving on lets getEmptyQueueBuffer hand it back to the
			// producer.
			curWorkingBuffer.reset();
			curWorkingBuffer = nextQueueBuffer();
			try {
				// An interrupt from stop, even one that arrives during write, makes sleep throw
				// and ends the loop.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Only the fill levels drop to zero; the bytes remain.
	 */
	public void resetQueueBuffer() {
		for (int i = 0; i < bufferQueue.length; i++) {
			bufferQueue[i].reset();
		}
	}

	public void setVolume(float volume) {
		customVolume = volume;
		// Only a running track is updated here; a track created later picks up customVolume in
		// createAudioTrack.
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(customVolume, customVolume);
		}
	}

	public void stop() {
		// Clearing the flag and interrupting the thread each end the loop, and the thread then
		// releases its own track.
		if (isPlaying) {
			isPlaying = false;
			playThread.interrupt();
		}
	}
}
