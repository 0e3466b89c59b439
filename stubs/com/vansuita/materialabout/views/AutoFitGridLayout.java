// Stands in for com.vansuita.materialabout.views.AutoFitGridLayout from the material-about-library,
// which no registry serves: a plain GridLayout.
package com.vansuita.materialabout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class AutoFitGridLayout extends GridLayout {

    public AutoFitGridLayout(Context context) {
        super(context);
    }

    public AutoFitGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
