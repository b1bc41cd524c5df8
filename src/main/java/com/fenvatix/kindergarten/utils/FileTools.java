/*
 * Singleton file helpers. The writers create missing parent folders and report an IOException as
 * false, the byte reader returns null on failure, and readFileToBitmap can decode a downsampled
 * image.
 */
package com.fenvatix.kindergarten.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** FileCache用的文件读写 */
public class FileTools {
	private static final FileTools instance = new FileTools();

	public static FileTools GetInstance() {
		return instance;
	}

	private OutputStream open(String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// A folder that can't be made shows up as an IOException from FileOutputStream.
		if (dir != null && !dir.exists()) dir.mkdirs();
		return new FileOutputStream(file);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Copies until read reports the end of the stream.
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
	}

	public boolean writeFile(String path, byte[] data) {
		try (OutputStream out = open(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean writeFile(String path, Bitmap bitmap, int quality) {
		try (OutputStream out = open(path)) {
			// PNG is lossless, so quality has no effect on the output.
			return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean writeFile(String path, InputStream in) {
		try (OutputStream out = open(path)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void removeFile(String path) {
		// The delete result is ignored, so a missing file is not an error.
		new File(path).delete();
	}

	/** 删除目录下的所有文件 */
	public void removeFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File f : files) {
			// Only plain files are deleted; subfolders and their contents stay.
			if (f.isFile()) f.delete();
		}
	}

	public byte[] readFileTobyteArray(String path) {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** thumb且不要原图时按width、height取样缩小解码 */
	public static Bitmap readFileToBitmap(String path, boolean thumb, int width, int height, boolean needOriginal) {
		// A missing file gives null without decoding.
		if (!new File(path).exists()) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (thumb && !needOriginal && width > 0 && height > 0) {
			// The first pass reads only the image size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// Doubles the sample while both halved sides still reach the target. 4000x3000 with a
			// 1000x700 target gives 4, decoding at 1000x750.
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, opts);
	}
}
