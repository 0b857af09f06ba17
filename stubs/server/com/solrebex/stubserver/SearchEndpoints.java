package com.solrebex.stubserver;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Part of the stand-in of the app's server (StubServer): search (UserApi): the users whose nickname
 * and the videos whose title hold the key (any case; no key holds everything), pages of them the
 * newest first, as answers to the caller.
 */
class SearchEndpoints {
    private final State state;
    private final VideoEndpoints videos;

    SearchEndpoints(State state, VideoEndpoints videos) {
        this.state = state;
        this.videos = videos;
    }

    /** search/users */
    Object users(Call call) {
        return Map.of("data", call.page(state.accounts.values().stream().filter(a -> holds(a.nickname, call))
                .sorted(Comparator.comparingInt((Account a) -> a.id).reversed())
                .map(a -> state.userSeenBy(a, call.user)).collect(Collectors.toList())));
    }

    /** search/videos */
    Object videos(Call call) {
        return videos.page(call, state.videos.values().stream().filter(v -> holds(v.title, call)));
    }

    private static boolean holds(String text, Call call) {
        String key = Objects.toString(call.param("key"), "").toLowerCase(Locale.ROOT);
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
