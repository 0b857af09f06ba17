package com.solrebex.stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the stand-in of the app's server (StubServer): picture books (the app's Api): whether a
 * book must still be bought, the book with a page of its pages (in reading order), and whether
 * it is the caller's favourite (favourites and plays of books go through favorite/add and
 * play/record, type "pointread").
 */
class PicbookEndpoints {
    private final State state;

    PicbookEndpoints(State state) {
        this.state = state;
    }

    /** picbook/charge */
    Object charge(Call call) {
        return state.picbook(call, "tvId").charge;
    }

    /** picbook/pages: the book's fields and a page of its pages under "data". */
    Object pages(Call call) {
        Picbook book = state.picbook(call, "tvId");
        Map<String, Object> answer = new HashMap<>();
        answer.put("tvId", book.id);
        answer.put("title", book.title);
        answer.put("cover", book.cover);
        answer.put("shareUrl", call.url("picbook/pages?tvId=" + book.id + "&pageSize=1000&page=1"));
        answer.put("isFavorita", state.isFavoriteTv(call.user, book.id));
        answer.put("data", call.page(book.pages).stream().map(page -> Map.of("id", page.id, "title", page.title,
                "imageUrl", call.url("file/" + page.fileId))).collect(Collectors.toList()));
        return answer;
    }

    /** picbook/star */
    Object star(Call call) {
        return state.isFavoriteTv(call.user, state.picbook(call, "tvId").id);
    }
}
