/*
 * Custom ToggleButton whose XML constructors apply an RSU font chosen from text style and tighten
 * line spacing. setTypeface reads android:textStyle, ORs it with the current typeface style, tries
 * bold-italic, italic, bold and plain in turn, and loads the asset. Unlike the other custom
 * widgets it keeps no Context field and uses getContext.
 */
package queq.canival.selfservice.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ToggleButton;

/**
 * ToggleButton that picks an RSU font asset from its text style whenever it is inflated from XML.
 */
public class ToggleButtonCustomRSU extends ToggleButton {

    public ToggleButtonCustomRSU(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(attrs);
    }

    public ToggleButtonCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(attrs);
    }

    /**
     * Created in code, the button keeps the platform font because setTypeface is skipped.
     */
    public ToggleButtonCustomRSU(Context context) {
        super(context);
    }


    private void setTypeface(AttributeSet attrs) {
        // Skips asset loading inside the layout editor before Lollipop.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            final int[] sAttrs = new int[] {
                    android.R.attr.textStyle
            };
            TypedArray a = getContext().obtainStyledAttributes(attrs, sAttrs);
            // Missing textStyle leaves style at NORMAL.
            style = a.getInt(0, Typeface.NORMAL);
            a.recycle();
        }
        String fontName =  "fonts/RSU_Light.ttf";
        Typeface currentTypeface = getTypeface();
        if (currentTypeface != null) {

            // Example: textStyle bold|italic is 3, matching the first mask, so the bold-italic
            // asset name is used.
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
            // With no current typeface, the regular font is chosen.
            fontName = "fonts/RSU_Regular.ttf";
        }

        // Loading fails with an exception if the asset path does not exist.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(myTypeface);

        // tighten line spacing
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setLineSpacing(getPixelFromDp(this.getContext(), -5), 1f);
        }
    }

    /**
     * Multiplies dp by densityDpi / 160 to get pixels.
     */
    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
