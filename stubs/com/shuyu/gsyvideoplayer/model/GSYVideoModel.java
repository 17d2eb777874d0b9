// Stand-in for GSYVideoPlayer's GSYVideoModel (com.shuyu.gsyvideoplayer): the library is not
// served at the API this app calls (a modified copy), and no video can be decoded here.
// Only the members the app calls.
package com.shuyu.gsyvideoplayer.model;

/**
 * One lesson of a play list: its url and its title.
 */
public class GSYVideoModel {

    /**
     * These fields are final here. GSYVideoModel also has setUrl and setTitle.
     */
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
