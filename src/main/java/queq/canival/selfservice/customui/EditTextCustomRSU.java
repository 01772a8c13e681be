/*
 * Custom EditText that sets an RSU font from XML styling, plus helpers for input format, maximum
 * length and text size. The XML constructors run setTypeface, which merges android:textStyle with
 * the current typeface style and loads the matching asset, then tightens line spacing from KitKat
 * on. setFormat switches the keyboard type, and for one format it also calls setMaxLength.
 * setTextSize is overridden so every size is taken in sp.
 */
package queq.canival.selfservice.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that picks an RSU font asset from its text style whenever it is inflated from XML.
 */
public class EditTextCustomRSU extends EditText {

    Context context;

    public EditTextCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    public EditTextCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    /**
     * Without attributes no asset font is applied.
     */
    public EditTextCustomRSU(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Only sets the text; nothing here depends on the language.
     */
    public void setTextChangeLanguage(String txt) {
        setText(txt);
    }

    public void setMaxLength(int length) {
        // The one-element array replaces all filters, so any filter set earlier on this field is
        // dropped.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        setFilters(FilterArray);
    }

    public void setFormat(String inType) {
        // Format strings other than the two checked leave the input type as it was; a null format
        // throws.
        if (inType.equals("decimal")) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        } else if (inType.equals("xxxxxxxxxxxxx")) { // type format thai idcard.
            // setRawInputType changes the content type without touching the key listener, unlike
            // setInputType.
            setRawInputType(InputType.TYPE_CLASS_NUMBER);
            setMaxLength(17);//+4 for _dash
        }
    }

    @Override
    public void setTextSize(float sizeSp) {
        // Routes the one-argument call to the unit-taking overload with sp, so callers always pass
        // sp values.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    private void setTypeface(AttributeSet attrs) {
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Stays NORMAL when the XML has no textStyle.
        int style = Typeface.NORMAL;
        if (attrs != null) {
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

            // Order matters: bold-italic is tested before italic and bold, because a style of 3
            // would also match each single-bit mask.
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
            // When there is no current typeface, the regular font is used.
            fontName = "fonts/RSU_Regular.ttf";
        }

        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        // Calls the framework overload taking a Typeface, not this private method.
        setTypeface(myTypeface);

        // tighten line spacing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Shrinks line spacing by 5 dp worth of pixels, e.g. -10 px at 320 dpi.
            setLineSpacing(getPixelFromDp(this.getContext(), -5), 1f);
        }
    }

    /**
     * dp × densityDpi / 160, the standard baseline density.
     */
    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
