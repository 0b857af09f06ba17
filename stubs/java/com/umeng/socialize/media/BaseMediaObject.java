package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's shared media (Umeng share is not served): what a share carries, an address
 * with a title, a description and a thumb.
 */
public abstract class BaseMediaObject {
    protected final String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
