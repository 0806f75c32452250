/*
 * Stand-in for the rate-this-app dialog of the "librate" library, which can't be had here (a
 * rating service, not rebuilt). A plain dialog, its views built in code, with five star buttons;
 * choosing one records in the app's preferences ("igallery") that the user has rated, so isRate()
 * stays true after a restart, and closes the dialog. It opens no store, asks for no feedback and
 * sends nothing; the second constructor argument is not used.
 */
package company.librate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFiveStars extends Dialog {
    private static final String KEY_RATED = "rated";
    private final SharedPreferences preferences;

    public DialogFiveStars(Context context, String supportAddress) {
        super(context);
        preferences = context.getSharedPreferences("igallery", Context.MODE_PRIVATE);
        setTitle("Rate this app");
        LinearLayout stars = new LinearLayout(context);
        stars.setGravity(Gravity.CENTER);
        for (int i = 1; i <= 5; i++) {
            final int rating = i;
            Button star = new Button(context);
            star.setText("\u2605");
            star.setContentDescription(rating + " stars");
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putBoolean(KEY_RATED, true).apply();
                    dismiss();
                }
            });
            stars.addView(star, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("How many stars do you give this app?");
        message.setGravity(Gravity.CENTER);
        content.addView(message);
        content.addView(stars);
        setContentView(content);
    }

    public boolean isRate() {
        return preferences.getBoolean(KEY_RATED, false);
    }
}
