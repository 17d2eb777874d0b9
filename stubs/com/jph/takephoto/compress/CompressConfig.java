package com.jph.takephoto.compress;

/**
 * Stand-in for TakePhoto's CompressConfig (the TakePhoto library is not served): the largest file
 * size in bytes and the longest side in pixels that a taken photo is compressed to.
 */
public class CompressConfig {

    int maxSize = 100 * 1024;
    int maxPixel = 1200;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
