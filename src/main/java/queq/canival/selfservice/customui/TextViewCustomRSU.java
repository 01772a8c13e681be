/*
 * Custom TextView whose XML constructors apply an RSU font chosen from text style and tighten line
 * spacing. setTypeface combines android:textStyle with the current typeface style, checks
 * bold-italic, italic, bold and plain in that order, and loads the chosen asset. Views built with
 * only a Context keep the platform font.
 */
package queq.canival.selfservice.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class TextViewCustomRSU extends TextView {

    Context context;

    public TextViewCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    public TextViewCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    /**
     * No setTypeface call here, so the default font remains.
     */
    public TextViewCustomRSU(Context context) {
        super(context);
        this.context = context;
    }

    private void setTypeface(AttributeSet attrs) {
        // Layout-editor previews before Lollipop return early without loading assets.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            final int[] sAttrs = new int[] {
                    android.R.attr.textStyle
            };
            TypedArray a = getContext().obtainStyledAttributes(attrs, sAttrs);
            style = a.getInt(0, Typeface.NORMAL);
            a.recycle();
        }
        String fontName =  "fonts/RSU_Light.ttf";
        Typeface currentTypeface = getTypeface();
        if (currentTypeface != null) {

            // Example: textStyle italic gives 2; it fails the bold-italic mask of 3 but matches
            // ITALIC, selecting RSU_Light.
            if ((currentTypeface.getStyle() & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC){
                fontName = "THSarabun-BoldItalic.ttf";
            }else if ((currentTypeface.getStyle() & Typeface.ITALIC) == Typeface.ITALIC || (style & Typeface.ITALIC) == Typeface.ITALIC){
                fontName = "fonts/RSU_Light.ttf";
            }else if ((currentTypeface.getStyle() & Typeface.BOLD) == Typeface.BOLD || (style & Typeface.BOLD) == Typeface.BOLD){
                fontName = "fonts/RSU_BOLD.ttf";
            }else if (currentTypeface.getStyle() == Typeface.NORMAL || (style == Typeface.NORMAL)){
                fontName = "fonts/RSU_Regular.ttf";
            }

        }else  {
            // No current typeface means the regular font, ignoring textStyle.
            fontName = "fonts/RSU_Regular.ttf";
        }

        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(myTypeface);

        // tighten line spacing
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // -5 dp in pixels, e.g. -7.5 px at 240 dpi.
            setLineSpacing(getPixelFromDp(this.getContext(), -5), 1f);
        }
    }

    /**
     * Converts dp to pixels via densityDpi over 160.
     */
    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
