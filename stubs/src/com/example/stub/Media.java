package com.example.stub;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A reply of raw bytes (sent with its Content-Length, and from an offset on a Range request),
 * and the lessons' videos and the questions' sounds, made here from the catalogue's IDs.
 */
public final class Media {
	public final String type;
	public final byte[] bytes;

	public Media(String type, byte[] bytes) {
		this.type = type;
		this.bytes = bytes;
	}

	static void register() {
		StubServer.on("/media/video/*", null, req -> {
			Catalogue.Lecture l = Catalogue.lectures.get(id(req.path));
			return l == null ? null : new Media("video/mp4", video(l.id));
		});
		StubServer.on("/media/sound/*", null, req -> {
			Catalogue.Exam e = Catalogue.exams.get(id(req.path));
			return e == null ? null : new Media("audio/wav", sound(e.id));
		});
	}

	/** The number in the last path segment, before its dot. */
	private static Integer id(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			return Integer.valueOf(name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** An MP4 'ftyp' box and a 64 KiB 'mdat' box of bytes drawn from the lesson's id. */
	static byte[] video(int id) {
		ByteBuffer b = ByteBuffer.allocate(24 + 8 + 65536);
		b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
				.put("isommp41".getBytes(StandardCharsets.US_ASCII));
		b.putInt(8 + 65536).put("mdat".getBytes(StandardCharsets.US_ASCII));
		for (int i = 0; b.hasRemaining(); i++)
			b.put((byte) (id * 31 + i * 7));
		return b.array();
	}

	/** Half a second of a tone as 8 kHz 8-bit mono WAV; the pitch follows the question's id. */
	static byte[] sound(int id) {
		int n = 4000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		double hz = 300 + id % 10 * 50;
		for (int i = 0; i < n; i++)
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
		return b.array();
	}
}
