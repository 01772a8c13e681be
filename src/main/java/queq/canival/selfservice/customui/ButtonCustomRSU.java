/*
 * Custom Button whose XML constructors choose an RSU font asset and tighten line spacing.
 * setTypeface merges the android:textStyle attribute with the style of the current typeface, tries
 * bold-italic, italic, bold and plain in that order, then loads the chosen asset. The constructor
 * taking only a Context skips all of this, so buttons created in code keep the platform font.
 */
package queq.canival.selfservice.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

/**
 * Button that picks an RSU font asset from its text style whenever it is inflated from XML.
 */
public class ButtonCustomRSU extends Button {
    Context context;

    public ButtonCustomRSU(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTypeface(attrs);
    }

    public ButtonCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    /**
     * With no attributes, setTypeface is not called and the default font stays.
     */
    public ButtonCustomRSU(Context context) {
        super(context);
        this.context = context;
    }

    private void setTypeface(AttributeSet attrs) {
        // Inside the layout editor on versions before Lollipop, asset fonts are skipped entirely.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            // Reads only android:textStyle; when absent, style stays NORMAL.
            final int[] sAttrs = new int[]{
                    android.R.attr.textStyle
            };
            TypedArray a = getContext().obtainStyledAttributes(attrs, sAttrs);
            style = a.getInt(0, Typeface.NORMAL);
            a.recycle();
        }
        String fontName = "fonts/RSU_Light.ttf";
        Typeface currentTypeface = getTypeface();
        if (currentTypeface != null) {

            // Each test ORs the current typeface style with the XML style. Example: textStyle bold
            // gives 1, which misses the BOLD_ITALIC mask (3) and the ITALIC mask (2) but matches
            // BOLD, so RSU_BOLD is chosen.
            if ((currentTypeface.getStyle() & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                fontName = "THSarabun-BoldItalic.ttf";
            } else if ((currentTypeface.getStyle() & Typeface.ITALIC) == Typeface.ITALIC || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                fontName = "fonts/RSU_Light.ttf";
            } else if ((currentTypeface.getStyle() & Typeface.BOLD) == Typeface.BOLD || (style & Typeface.BOLD) == Typeface.BOLD) {
                fontName = "fonts/RSU_BOLD.ttf";
            } else if (currentTypeface.getStyle() == Typeface.NORMAL || (style == Typeface.NORMAL)) {
                fontName = "fonts/RSU_Regular.ttf";
            }

        } else {
            // Without a current typeface, the regular font is used whatever textStyle says.
            fontName = "fonts/RSU_Regular.ttf";
        }

        // createFromAsset builds a new Typeface on every inflation and throws if the asset path is
        // not found.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(myTypeface);

        // tighten line spacing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Negative extra spacing of 5 dp in pixels; on a 480 dpi screen that is -5 × 480/160 =
            // -15 px.
            setLineSpacing(getPixelFromDp(this.getContext(), -5), 1f);
        }
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline.
     */
    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
