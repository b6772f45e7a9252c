/*
 * Holds the settings for a log output: file naming and location, tag, the accepted level range, a
 * file count limit, an optional encoder, and providers for a key and for host, user-agent and
 * authorization headers. Every field has a plain getter and setter with no checks. Before any
 * setter runs, the strings are empty, the levels span 1 to 7, maxFileCount is 1, encoder and
 * keyProvider are null, and headerProvider returns empty strings.
 */
package com.oplus.log;

import com.oplus.log.codec.LogEncoder;

public class LogConfig {
    private LogEncoder encoder;
    private String suffix = "";
    private String tag = "";
    private String directory = "";
    private String fileName = "";
    private String filePath = "";
    /**
     * minLevel and maxLevel bound the level range, 1 and 7 by default; setters accept any int
     * without checking that min is at most max.
     */
    private int minLevel = 1;
    private int maxLevel = 7;
    private int maxFileCount = 1;
    private KeyProvider keyProvider = null;
    /**
     * The default provider answers every header request with an empty string, so getHeaderProvider
     * is non-null until a caller stores null with setHeaderProvider.
     */
    private HeaderProvider headerProvider = new HeaderProvider() {
        @Override
        public final String getHost() {
            return "";
        }

        @Override
        public final String getUserAgent() {
            return "";
        }

        @Override
        public final String getAuthorization() {
            return "";
        }
    };

    public int getMinLevel() {
        return this.minLevel;
    }

    public LogEncoder getEncoder() {
        return this.encoder;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getTag() {
        return this.tag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public KeyProvider getKeyProvider() {
        return this.keyProvider;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setEncoder(LogEncoder logEncoder) {
        this.encoder = logEncoder;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    // Reads the value stored by setSuffix.
    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getMaxFileCount() {
        return this.maxFileCount;
    }

    public HeaderProvider getHeaderProvider() {
        return this.headerProvider;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // Reads the value stored by setDirectory.
    public String getDirectory() {
        return this.directory;
    }

    public int getMaxLevel() {
        return this.maxLevel;
    }

    /**
     * Supplies request header values on demand.
     */
    public interface HeaderProvider {
        String getAuthorization();

        String getHost();

        String getUserAgent();
    }

    /**
     * Supplies a key string on demand; no provider is set by default.
     */
    public interface KeyProvider {
        String getKey();
    }
}
