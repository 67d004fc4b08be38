// Stand-in for the LikeButton library's view (package com.like), which no registry here serves:
// an image whose selected state is "liked"; a tap toggles it and tells the OnLikeListener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setLiked(Boolean liked) {
        setSelected(liked);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        setSelected(!isSelected());
        if (listener == null) {
            return;
        }
        if (isSelected()) {
            listener.liked(this);
        } else {
            listener.unLiked(this);
        }
    }
}
