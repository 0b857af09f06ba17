package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): a video. Its file is a stored file (as
 * uploads are), fileId its hash. Answers carry the fields the app's Video model reads; those that
 * depend on who asks (publisher with the follow status, isFavorite) or on the address the client
 * used (fileUrl, detailShareUrl) are filled in a copy for each answer (State.videoSeenBy). The
 * transient fields stay on the server; only the seed file sets them besides the handlers.
 */
public class Video extends Record {
    public int id;
    public String title;
    public int playCount;
    /** Seconds. */
    public int timeLength;
    public String coverUrl;
    public int publisherId;
    public String fileId;
    public Account publisher;
    public boolean isFavorite;
    public int favoriteCount;
    public int commentCount;
    public String fileUrl;
    public String detailShareUrl;
    /** The feed's category navigation it is listed under (0: none, as a series' episode). */
    public transient int categoryId;
    /** The kids' series it is an episode of (0: none). */
    public transient int tvId;
    /** Size of the file the seed makes for it. */
    public transient int fileSize;
}
