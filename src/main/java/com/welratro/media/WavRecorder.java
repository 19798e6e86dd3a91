/*
 * Records microphone audio on a background thread into memory, then wraps it in a WAV header,
 * writes it to speech.wav in the cache directory and hands the Base64 bytes to the fragment. A
 * volatile recording flag, shared by callers and the thread, blocks a second start and lets
 * stopRecording end the loop; the loop also ends after 60 seconds or on a read error.
 */
package com.welratro.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.speech.SpeechRecognizer;
import android.util.Base64;

import com.welratro.dao.MainFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 语音录制：16kHz单声道16位PCM，保存为WAV文件，结束后以base64（type "wav"）交给MainFragment.speechResult；
 * 最长60秒，超时自动结束（timeout为true）
 */
public class WavRecorder {
	private static final int SAMPLE_RATE = 16000;
	private static final long MAX_TIME = 60 * 1000;
	private static WavRecorder instance;
	private volatile boolean recording;

	public static synchronized WavRecorder getInstance() {
		if (instance == null) {
			instance = new WavRecorder();
		}
		return instance;
	}

	public void startRecording(final MainFragment fragment) {
		// A start request while a recording is running is ignored.
		if (recording) {
			return;
		}
		final File file = new File(fragment.getActivity().getCacheDir(), "speech.wav");
		final AudioRecord record;
		try {
			int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
			record.startRecording();
		} catch (RuntimeException e) {
			fragment.speechError(SpeechRecognizer.ERROR_AUDIO, "录音失败");
			return;
		}
		// Set only after startRecording succeeds, so a failed start does not block a later
		// attempt.
		recording = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream pcm = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				long end = System.currentTimeMillis() + MAX_TIME;
				int n = 0;
				// n starts at 0 so the first read happens; a negative read result ends the loop.
				while (recording && n >= 0 && System.currentTimeMillis() < end) {
					n = record.read(buffer, 0, buffer.length);
					if (n > 0) {
						pcm.write(buffer, 0, n);
					}
				}
				// Still true only when neither stopRecording nor a read error ended the loop,
				// meaning the 60-second limit was reached.
				boolean timeout = recording && n >= 0;
				recording = false;
				record.stop();
				record.release();
				if (n < 0) {
					fragment.speechError(SpeechRecognizer.ERROR_AUDIO, "录音失败");
					return;
				}
				byte[] wav = toWav(pcm.toByteArray());
				// A failed file write is only printed; the result is still delivered from memory.
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(wav);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Called on the recording thread, not on the main thread.
				fragment.speechResult(Base64.encodeToString(wav, Base64.NO_WRAP), "wav", timeout);
			}
		}).start();
	}

	public void stopRecording(MainFragment fragment) {
		// Only clears the flag; the thread sees it on its next loop check and delivers the result
		// itself.
		recording = false;
	}

	/** 加上44字节的WAV头 */
	private static byte[] toWav(byte[] pcm) {
		// Builds a 44-byte header. The RIFF size is 36 plus the data length, so one second of
		// 32000 PCM bytes gives 32036; the byte rate is 16000 samples times 2 bytes.
		ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
				.putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(pcm.length).put(pcm);
		return b.array();
	}
}
