package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): a kids' series, its episodes the videos
 * with its id as tvId.
 */
public class Tv {
    public int id;
    public String title;
    /** Its summary. */
    public String content;
    public String cover;
}
