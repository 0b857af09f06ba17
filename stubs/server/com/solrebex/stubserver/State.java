package com.solrebex.stubserver;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in of the app's server (StubServer): its data, in memory, starting from the
 * seed file. Read and changed only under its own lock (StubServer runs each handler under it).
 */
public class State {
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** login token -> account id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** smsKey(phone, purpose) -> the code sent and not used yet */
    final Map<String, String> smsCodes = new HashMap<>();
    /** hash -> bytes of an uploaded file */
    final Map<String, byte[]> files = new HashMap<>();
    /** upload token -> what the upload is for */
    final Map<String, String> uploadTokens = new HashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    /** The feed's tabs: type "recommend" lists every video, "category" those of the objectId. */
    List<Navigation> navigations = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    /** account id -> ids of the accounts it follows */
    final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** account id -> ids of its favourite videos */
    final Map<Integer, Set<Integer>> favoriteVideos = new HashMap<>();
    /** Kids' series and picture books (Picbook) by id. */
    final Map<Integer, Tv> tvs = new LinkedHashMap<>();
    /** account id -> ids of its favourite series and picture books */
    final Map<Integer, Set<Integer>> favoriteTvs = new HashMap<>();
    /** Plays of logged-in users as play/record recorded them, oldest first. */
    final List<Play> plays = new ArrayList<>();
    /** account id -> ids of the videos it downloaded */
    final Map<Integer, Set<Integer>> downloads = new HashMap<>();
    /** Reports on videos, oldest first. */
    final List<Complaint> complaints = new ArrayList<>();
    /** Notifications to accounts, oldest first. */
    final List<Notice> notifications = new ArrayList<>();
    /** Feedback on the app, oldest first. */
    final List<Feedback> feedbacks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    static class Navigation {
        String name;
        String type;
        int objectId;
    }

    static class Play {
        int userId;
        /** The video's id, or the series' id for type "tvVideo", the picture book's for "pointread". */
        int videoId;
        String type;
        long time;
    }

    public static class Complaint {
        public int userId;
        public String type;
        public String reason;
        public int videoId;
    }

    /** A notification to an account, as the app's Notify reads it. */
    static class Notice {
        int userId;
        String content;
        /** Milliseconds since the epoch. */
        long gmtCreate;
    }

    public static class Feedback {
        /** The sender's account id, 0 when nobody was logged in. */
        public int userId;
        public String content;
        public String contact;
    }

    /** The seed file's shape; follows and favorites are pairs of ids (follower, followed) and (account, video). */
    private static class Seed {
        List<Account> users;
        List<Navigation> navigations;
        List<Tv> series;
        List<Picbook> picbooks;
        List<Video> videos;
        List<Comment> comments;
        List<int[]> follows;
        List<int[]> favorites;
        List<Notice> notifications;
    }

    static State load(String resource) {
        State state = new State();
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(resource);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // transient fields (passwords ...) are read from the seed, unlike in answers
            Seed seed = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(reader, Seed.class);
            for (Account account : seed.users) {
                state.accounts.put(account.id, account);
            }
            state.navigations = seed.navigations;
            seed.series.forEach(tv -> state.tvs.put(tv.id, tv));
            for (Picbook book : seed.picbooks) {
                state.tvs.put(book.id, book);
                for (Picbook.Page page : book.pages) {
                    byte[] picture = Picbook.picture(page.id);
                    page.fileId = sha1(picture);
                    state.files.put(page.fileId, picture);
                }
            }
            for (Video video : seed.videos) {
                // the video's file: its seeded size of bytes, the same on every start
                byte[] file = new byte[video.fileSize];
                new Random(video.id).nextBytes(file);
                video.fileId = sha1(file);
                state.files.put(video.fileId, file);
                state.videos.put(video.id, video);
            }
            state.comments.addAll(seed.comments);
            seed.follows.forEach(pair -> state.related(state.follows, pair[0]).add(pair[1]));
            seed.favorites.forEach(pair -> state.related(state.favoriteVideos, pair[0]).add(pair[1]));
            state.notifications.addAll(seed.notifications);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return state;
    }

    /** The ids related to an account in one of the relations above, kept there. */
    Set<Integer> related(Map<Integer, Set<Integer>> relation, int accountId) {
        return relation.computeIfAbsent(accountId, id -> new LinkedHashSet<>());
    }

    /** The ids related to an account, the newest first (a relation keeps the order it was made in). */
    List<Integer> newestFirst(Map<Integer, Set<Integer>> relation, int accountId) {
        List<Integer> ids = new ArrayList<>(related(relation, accountId));
        Collections.reverse(ids);
        return ids;
    }

    /** How the viewer (null: nobody logged in) stands to the account: no_follow, following, be_follow or mutually_followed. */
    String followStatus(Account viewer, int accountId) {
        boolean following = viewer != null && related(follows, viewer.id).contains(accountId);
        boolean followed = viewer != null && related(follows, accountId).contains(viewer.id);
        return following ? (followed ? "mutually_followed" : "following") : followed ? "be_follow" : "no_follow";
    }

    /** The account as an answer to the viewer: with its follow status and its counts. */
    Account userSeenBy(Account account, Account viewer) {
        Account view = account.copy();
        view.followStatus = followStatus(viewer, account.id);
        view.videoCount = (int) videos.values().stream().filter(v -> v.publisherId == account.id).count();
        view.fans = (int) follows.values().stream().filter(ids -> ids.contains(account.id)).count();
        view.follow = related(follows, account.id).size();
        return view;
    }

    /** The video as an answer to the call's user, with addresses on the host the call reached. */
    Video videoSeenBy(Video video, Call call) {
        Video view = video.copy();
        view.publisher = userSeenBy(accounts.get(video.publisherId), call.user);
        view.isFavorite = call.user != null && related(favoriteVideos, call.user.id).contains(video.id);
        view.favoriteCount = (int) favoriteVideos.values().stream().filter(ids -> ids.contains(video.id)).count();
        view.commentCount = (int) comments.stream().filter(c -> c.videoId == video.id).count();
        view.fileUrl = call.url("file/" + video.fileId);
        view.detailShareUrl = call.url("video/detail?videoId=" + video.id);
        return view;
    }

    Comment commentSeenBy(Comment comment, Account viewer) {
        Comment view = comment.copy();
        view.user = userSeenBy(accounts.get(comment.userId), viewer);
        view.likeCount = comment.likedBy.size();
        view.isLiked = viewer != null && comment.likedBy.contains(viewer.id);
        return view;
    }

    /** The series of the call's parameter tvId (named name); refused when there is none. */
    Tv tv(Call call, String name) {
        Tv tv = tvs.get(call.requiredInt(name));
        if (tv == null) {
            throw new Refusal(404, "剧集不存在");
        }
        return tv;
    }

    /** The picture book of the call's parameter tvId (named name); refused when there is none. */
    Picbook picbook(Call call, String name) {
        Tv tv = tvs.get(call.requiredInt(name));
        if (!(tv instanceof Picbook)) {
            throw new Refusal(404, "绘本不存在");
        }
        return (Picbook) tv;
    }

    /** Whether the series or picture book is a favourite of the viewer (null: nobody logged in). */
    boolean isFavoriteTv(Account viewer, int tvId) {
        return viewer != null && related(favoriteTvs, viewer.id).contains(tvId);
    }

    /** The account of the call's parameter userId; refused when there is none. */
    Account account(Call call) {
        Account account = accounts.get(call.requiredInt("userId"));
        if (account == null) {
            throw new Refusal(404, "用户不存在");
        }
        return account;
    }

    /** The video of the call's parameter videoId; refused when there is none. */
    Video video(Call call) {
        Video video = videos.get(call.requiredInt("videoId"));
        if (video == null) {
            throw new Refusal(404, "视频不存在");
        }
        return video;
    }

    static String smsKey(String phone, String purpose) {
        return phone + "/" + purpose;
    }

    Account byPhone(String phone) {
        return accounts.values().stream().filter(a -> phone.equals(a.phone)).findFirst().orElse(null);
    }

    Account bySocial(String social) {
        return accounts.values().stream().filter(a -> social.equals(a.social)).findFirst().orElse(null);
    }

    Account ofToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Gives the account the next free id and keeps it. */
    Account add(Account account) {
        account.id = accounts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        accounts.put(account.id, account);
        return account;
    }

    /** A new login token for the account. */
    String login(Account account) {
        String token = randomHex(16);
        tokens.put(token, account.id);
        return token;
    }

    String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return hex(value);
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** A file's hash: the hex SHA-1 of its bytes. */
    static String sha1(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
