package com.solrebex.video.ui;

import a.a.f.c_2;

import b.j.b.Intrinsics;
import b.Metadata;

import com.belrovio.http.BaseResponse;
import com.solrebex.video.pojo.MultipleItem;
import com.solrebex.video.pojo.ResultUserList;
import com.solrebex.video.pojo.ResultVideoList;

import java.util.ArrayList;
import java.util.List;

import org.b.a.NotNull;

@Metadata(TE = {1, 1, 9}, TF = {1, 0, 2}, TG = "\0\u001c\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u00012\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00070\u0004H\n\u00a2\u0006\u0002\b\b",
        TH = {"<anonymous>", "", "Lcom/solrebex/video/pojo/MultipleItem;", "resultUserListBaseResponse", "Lcom/belrovio/http/BaseResponse;", "Lcom/solrebex/video/pojo/ResultUserList;", "resultVideoListBaseResponse", "Lcom/solrebex/video/pojo/ResultVideoList;", "apply"}, k = 3)
final class SearchResultMerger<T1, T2, R> implements c_2 {
    public static final SearchResultMerger instance = new SearchResultMerger();

    @Override
    public Object apply(Object o, Object o1) {
        return mergeResults((BaseResponse) o, (BaseResponse) o1);
    }

    // users come first as type 2 items, then videos as type 1 items
    @NotNull
    public final List<MultipleItem> mergeResults(@NotNull BaseResponse<ResultUserList> baseResponse, @NotNull BaseResponse<ResultVideoList> baseResponse2) {
        Intrinsics.k(baseResponse, "resultUserListBaseResponse");
        Intrinsics.k(baseResponse2, "resultVideoListBaseResponse");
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
