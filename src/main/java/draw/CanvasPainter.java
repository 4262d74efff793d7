package draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 畫布繪製接口
 */
public interface CanvasPainter {
    /**
     * 裁剪畫布區域
     *
     * @param rect 裁剪區域
     */
    void clipTo(Rect rect);
    /**
     * 繪製在指定的畫布上
     *
     * @param canvas   要繪製的畫布
     * @param paint    繪製工具
     * @param template 模板位圖
     */
    void drawOn(Canvas canvas, Paint paint, Bitmap template);
}
