/*
 * Shows crash text passed in the "message" extra in a scrollable view under a send button. The
 * button turns the same text into a report intent through FileLogger. The lifecycle overrides only
 * call through to the base activity.
 */
package app.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.threading.LoggingActivity;

public class CrashReportActivity extends LoggingActivity {

    private String message;

    public CrashReportActivity() {
        Integer.toHexString(hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the activity is started without the extra. The text view then stays empty, and
        // a built report body ends with the text null.
        message = intent.getStringExtra("message");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The root fills the window, while the button and text take full width and their own
        // height.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams linearMatchParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button sendButton = new Button(this);
        sendButton.setText("send");
        layout.addView(sendButton, linearMatchParent);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // createReportIntent returns null when file logging is off or when building the
                // report throws, so the check keeps startActivity from getting null.
                Intent intent = FileLogger.createReportIntent(message);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        ScrollView scrollView = new ScrollView(this);
        // Added after the button, so the button stays on top and only the text scrolls.
        layout.addView(scrollView);

        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setLayoutParams(linearMatchParent);
        scrollView.addView(textView);

        setContentView(layout, frameParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getScreenName() {
        // Returns a fixed name that differs from the class name.
        return "ExceptionActivity";
    }
}
