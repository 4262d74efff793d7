/*
 * Places the barcode scanner's framing rectangle as a centered box inside the visible preview,
 * then shifts it up by half its width.
 */
package com.galdetia.doraemon.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;

import com.journeyapps.barcodescanner.Size;

public class CustomBarcodePreview extends BarcodeView {
    public CustomBarcodePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected Rect calculateFramingRect(Rect frame, Rect previewSize) {
        Rect scaledPreview = new Rect(frame);
        scaledPreview.intersect(previewSize);
        Size framingRectSize = getFramingRectSize();
        double marginFraction = getMarginFraction();
        if (framingRectSize != null) {
            // Example: a 1080x1920 preview with a 600x600 framing size insets by 240 and 660,
            // leaving a centered 600x600 box that is then raised by 300.
            int horizontalMarginSpace = Math.max(0,(scaledPreview.width() - framingRectSize.width) / 2 );
            int verticalMarginSpace = Math.max(0,(scaledPreview.height() - framingRectSize.height) / 2 );
            scaledPreview.inset(horizontalMarginSpace, verticalMarginSpace);
            scaledPreview.offset(0,-scaledPreview.width()/2);
            return scaledPreview;
        }
        // Without a fixed size, insets all sides by the smaller of width and height times the
        // margin fraction. A result taller than it is wide is made square by trimming top and
        // bottom equally.
        int verticalMarginSpace = (int) Math.min(scaledPreview.width() * marginFraction,scaledPreview.height() * marginFraction);
        scaledPreview.inset(verticalMarginSpace, verticalMarginSpace);
        if (scaledPreview.height() > scaledPreview.width()) {
            scaledPreview.inset(0,(scaledPreview.height() - scaledPreview.width()) / 2);
            scaledPreview.offset(0,-scaledPreview.width()/2);
        }
        return scaledPreview;
    }
}
