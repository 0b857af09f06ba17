package com.solrebex.stubserver;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the stand-in of the app's server (StubServer): a comment on a video, as the app's
 * CommentInfo reads it; user, likeCount and isLiked are filled for each answer
 * (State.commentSeenBy).
 */
public class Comment extends Record {
    public int id;
    public int videoId;
    public int userId;
    public Account user;
    public String content;
    /** Milliseconds since the epoch. */
    public long gmtCreate;
    public int likeCount;
    public boolean isLiked;
    /** Ids of the accounts that like it. */
    public transient Set<Integer> likedBy = new LinkedHashSet<>();
}
