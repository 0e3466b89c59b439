// Stands in for com.rilixtech.widget.countrycodepicker.CountryCodePicker (the CountryCodePicker
// widget library): a plain, empty RelativeLayout. The app names it only as a view type.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CountryCodePicker extends RelativeLayout {

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
