package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;

/**
 * Decodes a GIF (87a/89a) on its own thread into a linked list of GifFrame, each the whole picture as shown at that
 * frame with its delay. The action hears parseOk(true, n) once frame n (from 1) is decoded, then parseOk(true, -1)
 * when all are, or parseOk(false, -1) when the data is no GIF or breaks off before its first frame.
 */
public class GifDecoder extends Thread {

	private final byte[] data;
	private final GifAction action;
	private int pos;
	private GifFrame first;
	private int frameCount;

	public GifDecoder(byte[] data, GifAction action) {
		this.data = data;
		this.action = action;
	}

	/** The first frame; the others follow through nextFrame. */
	public GifFrame getFrame() {
		return first;
	}

	public int getFrameCount() {
		return frameCount;
	}

	@Override
	public void run() {
		boolean ok;
		try {
			ok = decode();
		} catch (RuntimeException e) { // data that ends early
			ok = frameCount > 0;
		}
		action.parseOk(ok, -1);
	}

	private int read() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return read() | read() << 8;
	}

	private int[] readColors(int packed) {
		int[] table = new int[1 << ((packed & 7) + 1)];
		for (int i = 0; i < table.length; i++)
			table[i] = 0xff000000 | read() << 16 | read() << 8 | read();
		return table;
	}

	/** The sub-blocks that follow, joined. */
	private byte[] readBlocks() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int n = read(); n > 0; n = read()) {
			out.write(data, pos, n);
			pos += n;
		}
		return out.toByteArray();
	}

	private boolean decode() {
		if (data.length < 13 || !new String(data, 0, 3).equals("GIF"))
			return false;
		pos = 6;
		int width = readShort(), height = readShort(), packed = read();
		pos += 2; // background colour index, aspect ratio
		int[] global = (packed & 0x80) != 0 ? readColors(packed) : null;
		int[] canvas = new int[width * height];
		int delay = 0, disposal = 0, transparent = -1;
		GifFrame last = null;
		while (pos < data.length) {
			int block = read();
			if (block == 0x21) {
				int label = read();
				byte[] ext = readBlocks();
				if (label == 0xf9 && ext.length >= 4) { // graphic control
					disposal = (ext[0] >> 2) & 7;
					transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
					delay = ((ext[1] & 0xff) | (ext[2] & 0xff) << 8) * 10;
				}
			} else if (block == 0x2c) {
				int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort(), p = read();
				int[] colors = (p & 0x80) != 0 ? readColors(p) : global;
				int minCodeSize = read();
				byte[] pixels = lzw(readBlocks(), minCodeSize, iw * ih);
				int[] before = disposal == 3 ? canvas.clone() : null;
				for (int row = 0; row < ih; row++) {
					int y = iy + ((p & 0x40) != 0 ? interlacedRow(row, ih) : row);
					for (int x = 0; x < iw && y < height; x++) {
						int index = pixels[row * iw + x] & 0xff;
						if (index != transparent && ix + x < width && colors != null && index < colors.length)
							canvas[y * width + ix + x] = colors[index];
					}
				}
				GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888),
						delay);
				if (last == null)
					first = frame;
				else
					last.nextFrame = frame;
				last = frame;
				action.parseOk(true, ++frameCount);
				if (disposal == 2) { // back to the background
					for (int row = iy; row < iy + ih && row < height; row++)
						for (int x = ix; x < ix + iw && x < width; x++)
							canvas[row * width + x] = 0;
				} else if (before != null) {
					canvas = before;
				}
				delay = 0;
				disposal = 0;
				transparent = -1;
			} else {
				break; // 0x3b, the trailer
			}
		}
		return frameCount > 0;
	}

	/** The picture row that the n-th interlaced row stands for (passes from row 0, 4, 2, 1 by 8, 8, 4, 2). */
	private static int interlacedRow(int n, int height) {
		int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (height - start[pass] + step[pass] - 1) / step[pass];
			if (n < rows)
				return start[pass] + n * step[pass];
			n -= rows;
		}
		return n;
	}

	/** Variable-length LZW, as GIF packs its colour indexes. */
	private static byte[] lzw(byte[] in, int minCodeSize, int count) {
		byte[] out = new byte[count];
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int clear = 1 << minCodeSize, end = clear + 1;
		for (int c = 0; c < clear; c++)
			suffix[c] = (byte) c;
		int available = clear + 2, codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, old = -1, first = 0;
		int bits = 0, datum = 0, bitPos = 0, n = 0;
		while (n < count) {
			while (bits < codeSize && bitPos < in.length) {
				datum |= (in[bitPos++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize)
				break;
			int code = datum & mask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				mask = (1 << codeSize) - 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			if (old == -1) {
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int in0 = code, top = 0;
			if (code >= available) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code > end) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				if ((available & mask) == 0 && available < 4096) {
					codeSize++;
					mask += available;
				}
			}
			old = in0;
			while (top > 0 && n < count)
				out[n++] = stack[--top];
		}
		return out;
	}
}
