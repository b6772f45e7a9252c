/*
 * Reads whole files into byte arrays and keeps them by path until clear. The map lock is held only
 * to find or add a CachedFile, and each file's own lock covers its read, so one file is read once
 * while others load in parallel.
 */
package com.obrenix.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

class FileBytesCache {
	HashMap<String, CachedFile> files = new HashMap<String, CachedFile>();

	public void clear() {
		synchronized (this) {
			files.clear();
		}
	}

	public byte[] readBytes(String path) {
		CachedFile cached;
		synchronized (this) {
			cached = files.get(path);
			if (cached == null) {
				cached = new CachedFile(path);
				files.put(path, cached);
			}
		}
		return cached.load();
	}

	class CachedFile {
		String path;
		byte[] bytes;

		CachedFile(String path) {
			this.path = path;
		}

		public byte[] load() {
			synchronized (this) {
				if (bytes == null) {
					FileInputStream inStream = null;
					try {
						File info = new File(path);
						inStream = new FileInputStream(info);
						int sz = (int) info.length();
						bytes = new byte[sz];
						int got = 0;
						while (got < sz) {
							int bytedgot = inStream.read(bytes, got, sz - got);
							// If the stream ends early, the rest of the array stays zero.
							if (bytedgot == -1)
								break;
							got += bytedgot;
						}
					} catch (Exception e) {
						// A missing or unreadable file leaves bytes null, so the next load tries
						// again.
						bytes = null;
					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
				return bytes;
			}
		}
	}
}
