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
    public Object apply(Object o, Object o1) {
        return mergeResults((BaseResponse) o, (BaseResponse) o1);
    }

    // users come first as type 2 items, then videos as type 1 items
    @NotNull
    public final List<MultipleItem> mergeResults(@NotNull BaseResponse<ResultUserList> baseResponse, @NotNull BaseResponse<ResultVideoList> baseResponse2) {
        Intrinsics.checkParameterIsNotNull(baseResponse, "resultUserListBaseResponse");
        Intrinsics.checkParameterIsNotNull(baseResponse2, "resultVideoListBaseResponse");
        List<MultipleItem> arrayList = new ArrayList();
        if (!(baseResponse.data == null || baseResponse.data.getData() == null)) {
            int size = baseResponse.data.getData().size();
            for (int i = 0; i < size; i++) {
                arrayList.add(new MultipleItem(2, null, baseResponse.data.getData().get(i)));
            }
        }
        if (!(baseResponse2.data == null || baseResponse2.data.getData() == null)) {
            int size2 = baseResponse2.data.getData().size();
            for (int i2 = 0; i2 < size2; i2++) {
                arrayList.add(new MultipleItem(1, baseResponse2.data.getData().get(i2), null));
            }
        }
        return arrayList;
    }
}
