// Stands in for com.vansuita.materialabout.views.CircleImageView from the material-about-library,
// which no registry serves: a plain image view, not clipped to a circle.
package com.vansuita.materialabout.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
