package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's TResult (the TakePhoto library is not served): the photo one pick gave.
 */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
