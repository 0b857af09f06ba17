/*
 * Extends h over a list of strings with a header of its own. The constructor selects index 1,
 * calls a(0.0F) and passes itself, an h.b_2, to a. Its c callback forwards each item to
 * onItemSelected. bd returns the header, titled with eo, whose cancel and sure views call dismiss
 * and then onCancel or au.
 */
package com.solrebex.video.view;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.b.h;

import com.solrebex.video.R;

import java.util.List;

public class HeaderPicker extends h implements h.b_2 {

    private TextView titleView;

    @Override
    public void c(final int index, final Object item) {
        // The cast throws ClassCastException for an item that is not a String. onItemSelected is
        // empty here.
        onItemSelected(index, (String) item);
    }

    public void onItemSelected(int index, String item) {
    }

    public HeaderPicker(Activity activity, List<String> items) {
        super(activity, items);
        setSelectedIndex(1);
        a(0.0F);
        a(this);
    }

    @Override
    @Nullable
    protected View bd() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_picker_headview, null);
        titleView = (TextView) view.findViewById(R.id.picker_title);
        titleView.setText(eo);
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        view.findViewById(R.id.picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                au();
            }
        });
        return view;
    }

    @Override
    public void au() {
        super.au();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

}
