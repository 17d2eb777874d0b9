package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's TImage (the TakePhoto library is not served): the file a taken photo
 * was compressed into.
 */
public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
