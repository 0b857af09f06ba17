package com.solrebex.video.ui;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.internal.Intrinsics;

import com.belrovio.http.BaseResponse;
import com.solrebex.video.pojo.MultipleItem;
import com.solrebex.video.pojo.ResultUserList;
import com.solrebex.video.pojo.ResultVideoList;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SearchResultMerger<T1, T2, R> implements BiFunction {
    public static final SearchResultMerger instance = new SearchResultMerger();

    @Override
    public Object apply(Object users, Object videos) {
        return mergeResults((BaseResponse) users, (BaseResponse) videos);
    }

    // users come first as type 2 items, then videos as type 1 items
    @NotNull
    public final List<MultipleItem> mergeResults(@NotNull BaseResponse<ResultUserList> userResponse, @NotNull BaseResponse<ResultVideoList> videoResponse) {
        Intrinsics.checkParameterIsNotNull(userResponse, "resultUserListBaseResponse");
        Intrinsics.checkParameterIsNotNull(videoResponse, "resultVideoListBaseResponse");
        List<MultipleItem> items = new ArrayList();
        if (!(userResponse.data == null || userResponse.data.getData() == null)) {
            int size = userResponse.data.getData().size();
            for (int i = 0; i < size; i++) {
                items.add(new MultipleItem(2, null, userResponse.data.getData().get(i)));
            }
        }
        if (!(videoResponse.data == null || videoResponse.data.getData() == null)) {
            int size2 = videoResponse.data.getData().size();
            for (int i2 = 0; i2 < size2; i2++) {
                items.add(new MultipleItem(1, videoResponse.data.getData().get(i2), null));
            }
        }
        return items;
    }
}
