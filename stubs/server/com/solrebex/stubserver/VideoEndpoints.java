package com.solrebex.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Part of the stand-in of the app's server (StubServer): the feed and the videos (UserApi): the
 * navigations, pages of videos, a video, a series with its episodes, comments and their likes,
 * favourites, reports, and the records of plays and downloads. Lists come newest first, a page of them under "data".
 */
class VideoEndpoints {
    private final State state;

    VideoEndpoints(State state) {
        this.state = state;
    }

    /** navigation/list */
    Object navigations(Call call) {
        return state.navigations;
    }

    /** video/list: a page of the navigation's videos (type and objectId); "recommend" lists every category's. */
    Object list(Call call) {
        String type = call.required("type");
        int objectId = call.requiredInt("objectId");
        if (!type.equals("recommend") && !type.equals("category")) {
            throw new Refusal(400, "unknown type " + type);
        }
        return page(call, state.videos.values().stream()
                .filter(v -> type.equals("recommend") ? v.categoryId != 0 : v.categoryId == objectId));
    }

    /** user/videos: a page of the videos the user published. */
    Object userVideos(Call call) {
        int userId = state.account(call).id;
        return page(call, state.videos.values().stream().filter(v -> v.publisherId == userId));
    }

    /** video/detail */
    Object detail(Call call) {
        return state.videoSeenBy(state.video(call), call);
    }

    /** tv/detail: a page of the series' episodes under "data", with the series' own fields. */
    Object tvDetail(Call call) {
        Tv tv = state.tv(call, "tvId");
        Map<String, Object> answer = new HashMap<>(page(call, state.videos.values().stream().filter(v -> v.tvId == tv.id)));
        answer.put("tvId", tv.id);
        answer.put("title", tv.title);
        answer.put("content", tv.content);
        answer.put("cover", tv.cover);
        answer.put("isFavorita", state.isFavoriteTv(call.user, tv.id));
        return answer;
    }

    /** comment/list: a page of the video's comments. */
    Object comments(Call call) {
        int videoId = state.video(call).id;
        List<Comment> comments = state.comments.stream().filter(c -> c.videoId == videoId)
                .sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).collect(Collectors.toList());
        return Map.of("data", call.page(comments).stream().map(c -> state.commentSeenBy(c, call.user))
                .collect(Collectors.toList()));
    }

    /** comment/add: answers the new comment. */
    Object addComment(Call call) {
        Comment comment = new Comment();
        comment.videoId = state.video(call).id;
        comment.content = call.required("content").trim();
        if (comment.content.isEmpty()) {
            throw new Refusal(400, "评论内容不能为空");
        }
        comment.id = state.comments.stream().mapToInt(c -> c.id).max().orElse(0) + 1;
        comment.userId = call.user.id;
        comment.gmtCreate = System.currentTimeMillis();
        state.comments.add(comment);
        return state.commentSeenBy(comment, call.user);
    }

    /** like: type "comment" and its id, once per user; answers the comment's likes. */
    Object like(Call call) {
        if (!"comment".equals(call.required("type"))) {
            throw new Refusal(400, "unknown type " + call.param("type"));
        }
        int id = call.requiredInt("id");
        Comment comment = state.comments.stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> new Refusal(404, "评论不存在"));
        if (!comment.likedBy.add(call.user.id)) {
            throw new Refusal(400, "你已经赞过了");
        }
        return comment.likedBy.size();
    }

    /**
     * favorite/add: type "video" with videoId, "tvVideo" (a series) or "pointread" (a picture book)
     * with tvId; answers how many have it as a favourite.
     */
    Object addFavorite(Call call) {
        String type = call.required("type");
        Map<Integer, Set<Integer>> relation = type.equals("video") ? state.favoriteVideos
                : type.equals("tvVideo") || type.equals("pointread") ? state.favoriteTvs : null;
        if (relation == null) {
            throw new Refusal(400, "unknown type " + type);
        }
        int id = type.equals("video") ? state.video(call).id
                : type.equals("tvVideo") ? state.tv(call, "tvId").id : state.picbook(call, "tvId").id;
        if (!state.related(relation, call.user.id).add(id)) {
            throw new Refusal(400, "已经收藏过了");
        }
        return relation.values().stream().filter(ids -> ids.contains(id)).count();
    }

    /** favorite/delete: the comma-separated videoIds and tvIds; answers how many were removed. */
    Object deleteFavorites(Call call) {
        Set<Integer> videos = state.related(state.favoriteVideos, call.user.id);
        Set<Integer> tvs = state.related(state.favoriteTvs, call.user.id);
        return ids(call.param("videoIds")).stream().filter(videos::remove).count()
                + ids(call.param("tvIds")).stream().filter(tvs::remove).count();
    }

    /** favorite/list: a page of the caller's favourites (type "video"): its videos, then its series, each the newest first. */
    Object favorites(Call call) {
        if (!call.required("type").equals("video")) {
            throw new Refusal(400, "unknown type " + call.param("type"));
        }
        List<Star> stars = new ArrayList<>();
        state.newestFirst(state.favoriteVideos, call.user.id)
                .forEach(id -> stars.add(new Star(state.videoSeenBy(state.videos.get(id), call))));
        state.newestFirst(state.favoriteTvs, call.user.id).forEach(id -> stars.add(new Star(state.tvs.get(id),
                (int) state.videos.values().stream().filter(v -> v.tvId == id).count())));
        return Map.of("data", call.page(stars));
    }

    /** One favourite as the app's StarVideo reads it: a video (type "video") or a series (type "tvVideo"). */
    static class Star {
        String type;
        int objectId;
        Video video;
        Integer tvId;
        String tvTitle;
        String cover;
        /** The series' number of episodes. */
        int tvSum;

        Star(Video video) {
            type = "video";
            objectId = video.id;
            this.video = video;
        }

        Star(Tv tv, int episodes) {
            type = "tvVideo";
            objectId = tv.id;
            tvId = tv.id;
            tvTitle = tv.title;
            cover = tv.cover;
            tvSum = episodes;
        }
    }

    /** complain: a report of the video with its reason. */
    Object complain(Call call) {
        State.Complaint complaint = new State.Complaint();
        complaint.type = call.required("type");
        complaint.reason = call.required("reason");
        complaint.videoId = state.video(call).id;
        complaint.userId = call.user.id;
        state.complaints.add(complaint);
        return StubServer.NOTHING;
    }

    /**
     * play/record: a play of a video (type "video", counted), of a series (type "tvVideo", its
     * tvId as videoId) or a read of a picture book (type "pointread", its tvId as videoId); a
     * logged-in user's play is recorded.
     */
    Object recordPlay(Call call) {
        State.Play play = new State.Play();
        play.type = call.required("type");
        if (play.type.equals("video")) {
            Video video = state.video(call);
            video.playCount++;
            play.videoId = video.id;
        } else if (play.type.equals("tvVideo")) {
            play.videoId = state.tv(call, "videoId").id;
        } else if (play.type.equals("pointread")) {
            play.videoId = state.picbook(call, "videoId").id;
        } else {
            throw new Refusal(400, "unknown type " + play.type);
        }
        if (call.user != null) {
            play.userId = call.user.id;
            play.time = System.currentTimeMillis();
            state.plays.add(play);
        }
        return StubServer.NOTHING;
    }

    /** A row of play/history, as the app's HistoryObject reads it: a series the user played. */
    static class History {
        String type = "tvVideo";
        int userId;
        int tvId;
        String tvTitle;
        String tvSum;
        String cover;
        /** The first and the last play, milliseconds since the epoch. */
        long gmtCreate;
        long gmtModified;
    }

    /** play/history: the caller's plays of series, one row a series, the last played first. */
    Object playHistory(Call call) {
        Map<Integer, History> rows = new LinkedHashMap<>();
        for (State.Play play : state.plays) {
            if (play.userId == call.user.id && play.type.equals("tvVideo")) {
                History row = rows.remove(play.videoId);
                if (row == null) {
                    Tv tv = state.tvs.get(play.videoId);
                    row = new History();
                    row.userId = play.userId;
                    row.tvId = tv.id;
                    row.tvTitle = tv.title;
                    row.tvSum = tv.content;
                    row.cover = tv.cover;
                    row.gmtCreate = play.time;
                }
                row.gmtModified = play.time;
                rows.put(play.videoId, row);
            }
        }
        List<History> history = new ArrayList<>(rows.values());
        Collections.reverse(history);
        return Map.of("data", call.page(history));
    }

    /** download/record */
    Object recordDownload(Call call) {
        state.related(state.downloads, call.user.id).add(state.video(call).id);
        return StubServer.NOTHING;
    }

    /** The page of the videos, newest first, as answers to the call's user, under "data". */
    Map<String, Object> page(Call call, java.util.stream.Stream<Video> videos) {
        List<Video> all = videos.sorted(Comparator.comparingInt((Video v) -> v.id).reversed()).collect(Collectors.toList());
        return Map.of("data", call.page(all).stream().map(v -> state.videoSeenBy(v, call)).collect(Collectors.toList()));
    }

    /** The numbers of a comma-separated list (none for null or empty). */
    static List<Integer> ids(String list) {
        if (list == null || list.isEmpty()) {
            return List.of();
        }
        try {
            return Arrays.stream(list.split(",")).map(String::trim).map(Integer::valueOf).collect(Collectors.toList());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "ids are comma-separated numbers");
        }
    }
}
