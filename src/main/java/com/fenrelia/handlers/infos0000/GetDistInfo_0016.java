/*
 * Reports the capacity of the storage that holds a path, as a JSON string. A null or empty msg
 * selects external storage, but only when it is mounted. "system" selects the root system
 * directory, and any other msg is used as the path itself. StatFs supplies the block size and
 * counts, and byte totals are derived from them. A failure on a custom path gives type -1, and any
 * other failure gives type -2.
 */
package com.fenrelia.handlers.infos0000;

import android.os.Environment;
import android.os.StatFs;

import com.fenrelia.handlers.H0000;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取指定路径所在存储的容量信息
 *
 * @param msg 空：外部存储；"system"：系统目录；其他：指定路径
 * @return {"blockSize":0,"blockCount":0,"availCount":0,"total":0,"available":0,"type":0,"result":"","path":"/"}
 *         type: 0 正常，-1 指定路径无法读取，-2 异常
 */
public class GetDistInfo_0016 extends H0000 {

	@Override
	protected String tick(String msg) {
		// Defaults are kept when no stat runs: unmounted external storage yields type 0, every
		// number -1 and an empty path.
		int type = 0;
		String path = "";
		long blockSize = -1;
		long blockCount = -1;
		long availCount = -1;
		long total = -1;
		long available = -1;
		StatFs fs = null;
		String resp = "";

		try {
			if (msg == null || "".equals(msg)) {
				if (Environment.MEDIA_MOUNTED.equals(
						Environment.getExternalStorageState())) {
					path = Environment.getExternalStorageDirectory().getPath();
					fs = new StatFs(path);
				}
			} else {
				if ("system".equals(msg)) {
					path = Environment.getRootDirectory().getPath();
					fs = new StatFs(path);
				} else {
					try {
						// The reported path comes from File.getPath(), which may normalise
						// separators, while StatFs still receives the raw msg.
						path = new File(msg).getPath();
						fs = new StatFs(msg);
					} catch (Exception ex) {
						resp = ex.getLocalizedMessage();
						type = -1;
					}
				}
			}

			if (fs != null) {
				blockSize = fs.getBlockSizeLong();
				blockCount = fs.getBlockCountLong();
				availCount = fs.getAvailableBlocksLong();
				// Example: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes; long math
				// keeps this from overflowing int.
				total = blockSize * blockCount;
				available = availCount * blockSize;
			}
		} catch (Exception ex) {
			resp = ex.getLocalizedMessage();
			// blockSize and blockCount are not reset, so they keep whatever was read before the
			// failure.
			availCount = -1;
			total = -1;
			available = -1;
			type = -2;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("blockSize", blockSize);
			json.put("blockCount", blockCount);
			json.put("availCount", availCount);
			json.put("total", total);
			json.put("available", available);
			json.put("type", type);
			json.put("result", resp);
			json.put("path", path);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json.toString();
	}
}
