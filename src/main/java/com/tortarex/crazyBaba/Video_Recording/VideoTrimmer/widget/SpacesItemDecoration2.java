package com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves `space` pixels before the first and after the last thumbnail of the strip, so the strip
 * lines up with the padding of the range bar. thumbCount is the number of real thumbnails; when
 * the adapter holds more cells (empty ones appended at the end), the space goes after its last
 * cell.
 */
public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;
    private final int thumbCount;

    public SpacesItemDecoration2(int space, int thumbCount) {
        this.space = space;
        this.thumbCount = thumbCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int last = Math.max(thumbCount, state.getItemCount()) - 1;
        outRect.left = position == 0 ? space : 0;
        outRect.right = position == last ? space : 0;
    }
}
