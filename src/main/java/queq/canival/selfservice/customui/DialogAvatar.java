/*
 * Full-screen, untitled error dialog with a transparent window background, an image, a message and
 * a close button that dismisses it. showDialogAvatarError sets the image and message and then
 * calls show, which refreshes the button label before displaying.
 */
package queq.canival.selfservice.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import queq.canival.selfservice.R;

public class DialogAvatar extends Dialog {
    private ImageView imageError;
    private ButtonCustomRSU buttonClose;
    private TextViewCustomRSU textDescription;

    public DialogAvatar(Context context) {
        super(context);
        // requestFeature has to run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_avatar);
        imageError = (ImageView) findViewById(R.id.imageError);
        buttonClose = (ButtonCustomRSU) findViewById(R.id.buttonClose);
        textDescription = (TextViewCustomRSU) findViewById(R.id.textDescription);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialogAvatarError(String _errorDetail) {
        // The image is always the same drawable; only the message varies per call.
        imageError.setImageDrawable(getContext().getResources().getDrawable(R.drawable.popup_3x));
        textDescription.setText(_errorDetail);
        show();
    }

    @Override
    public void show() {
        // Setting the label here means every show, including direct calls without an error text,
        // refreshes it from resources.
        buttonClose.setText(getContext().getResources().getString(R.string.text_dialog_ok));
        super.show();
    }
}
