package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's CropOptions (the TakePhoto library is not served): the size a picked
 * photo is cropped to. The stand-in always crops itself, so withOwnCrop is only kept.
 */
public class CropOptions {

    int outputX;
    int outputY;
    boolean withOwnCrop;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
