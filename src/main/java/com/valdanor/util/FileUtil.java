/*
 * File helpers: writeBytes replaces a file's content through a memory-mapped channel, readBytes
 * loads a whole file into a byte array, and listFilePaths walks a directory tree depth-first
 * through collectFiles, gathering every non-directory path. Errors are printed and swallowed
 * rather than thrown to the caller.
 */
package com.valdanor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * 将目录下的文件添加到files集合中，如果是文件夹的话，递归展开
     */
    private static void collectFiles(File f, List<String> files) {
        if (f.isDirectory()) {
            File[] tempFiles = f.listFiles();
            // listFiles returns null for an unreadable directory, which then contributes no paths.
            if (tempFiles == null) return;
            for (File file : tempFiles) {
                if (null == file) continue;
                collectFiles(file, files);
            }
        } else {
            // Any non-directory is added as-is, including a path that does not exist.
            files.add(f.getPath());
        }
    }

    public static void writeBytes(byte[] bytes, File file) {
        RandomAccessFile randomFile = null;
        try {
            // 打开一个随机访问文件流，按读写方式
            randomFile = new RandomAccessFile(file, "rw");
            // Truncating first means no old bytes remain, because the mapping then grows the file
            // to exactly bytes.length.
            randomFile.setLength(0);
            // 文件长度，字节数
            FileChannel fileChannel = randomFile.getChannel();
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
                    0, bytes.length);

            mappedByteBuffer.put(bytes);
            // Flushes the mapped region to storage before the file is closed in finally.
            mappedByteBuffer.force();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] readBytes(File file){
        byte[] buffer = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, gives null instead of the zero-filled buffer.
            return null;
        }
        return  buffer;
    }

    /**
     * 返回某个目录下的所有文件路径的集合,如果是文件夹的话，会进行递归展开
     */
    public static List<String> listFilePaths(File file){
        List<String> files = new ArrayList<>();
        collectFiles(file, files);
        return files;
    }
}
