/*
 * Collects a text and an opacity, draws the trimmed text into a bitmap sized to fit it, and hands
 * both to the caller through AppData's static fields before finishing with RESULT_OK. The result
 * intent carries no data, so the caller must read AppData after the OK result.
 */
package talsavel.photofuniaeffect.technology.AppContent.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;

// Lets the user type a text and its opacity; hands the editor the text as a bitmap.
public class AddTextActivity extends AppCompatActivity {

    private EditText textEdit;
    private SeekBar opacitySeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textEdit = (EditText) findViewById(R.id.et_text);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        // Starts the opacity at 255; the raw progress value is what goes into AppData.textAlpha.
        opacitySeekBar.setProgress(255);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a text of only spaces count as empty, so it is refused like an
                // empty one.
                String text = textEdit.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please enter text", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppData.textBitmap = renderText(text);
                AppData.textAlpha = opacitySeekBar.getProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Uses the edit field's text size and colour so the bitmap matches what was typed.
     */
    private Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textEdit.getTextSize());
        paint.setColor(textEdit.getCurrentTextColor());
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // the advance width and the text size keep the bitmap non-empty where bounds come back empty
        int width = Math.max(bounds.width(), (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(bounds.height(), (int) Math.ceil(paint.getTextSize()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Shifting by the bounds puts the glyphs' top-left at the bitmap origin. With bounds left
        // 2 and top -30 (top is negative above the baseline), the text is drawn at (-2, 30).
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }
}
