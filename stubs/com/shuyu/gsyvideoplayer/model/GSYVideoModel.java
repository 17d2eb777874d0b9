package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoModel (the library is not served at the API this app
 * calls): one lesson of a play list, its url and its title.
 */
public class GSYVideoModel {

    private final String url;
    private final String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
